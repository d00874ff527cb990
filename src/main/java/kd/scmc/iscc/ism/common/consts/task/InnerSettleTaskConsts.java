/*
 * Names the job parameters, task class name and trace-id key for the inner settle task. Its ids
 * parameter carries several records, unlike the single id of the business-flow task.
 */
package kd.scmc.iscc.ism.common.consts.task;

public class InnerSettleTaskConsts {

	public static final String JOB_PARAM_ENTITY = "entityType";

    public static final String JOB_PARAM_IDS = "ids";
    
    public static final String TASK_CLASSNAME = "kd.scmc.iscc.ism.task.InnerSettleTask";
    
    public static final String TRACE_ID = "traceid";
    
}
