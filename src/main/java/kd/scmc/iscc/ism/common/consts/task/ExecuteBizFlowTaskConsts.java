/*
 * Names the job parameters (entity type, id, biz flow key and a map of params) and the class name
 * used for the business-flow task.
 */
package kd.scmc.iscc.ism.common.consts.task;

/**
 * 执行业务流任务常量。<br>
 *
 */
public class ExecuteBizFlowTaskConsts {

	public static final String JOB_PARAM_ENTITY = "entityType";

    public static final String JOB_PARAM_ID = "id";
    
    public static final String JOB_PARAM_FLOW_KEY = "bizFlowKey";
    
    public static final String JOB_PARAM_PARAMS = "params"; // map参数

    /**
     * The class is named as a string, so renaming that class does not update this value and the
     * compiler cannot check it.
     */
    public static final String TASK_CLASSNAME = "kd.scmc.iscc.ism.task.ExecuteBizFlowTask";
    
}
