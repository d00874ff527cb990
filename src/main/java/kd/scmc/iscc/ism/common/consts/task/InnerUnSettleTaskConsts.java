/*
 * Names the ids job parameter and class name of the inner unsettle task; unlike the settle task,
 * it has no entity-type key.
 */
package kd.scmc.iscc.ism.common.consts.task;

public class InnerUnSettleTaskConsts {

    public static final String JOB_PARAM_IDS = "ids";
    
    public static final String TASK_CLASSNAME = "kd.scmc.iscc.ism.task.InnerUnSettleTask";

}
