/*
 * Wraps the workflow engine for bills. The read methods look up bill ids, stored as strings in the
 * businesskey column, in three tables: wf_execution_tree for running executions,
 * bpm_historicalprocess for finished processes and wf_circulaterelation for trace numbers. The
 * synchronous triggerBizFlow overloads call the wf IWorkflowService directly within the current
 * request. triggerBizFlowAsync instead packs the bill type, id, flow key and parameters into a
 * scheduled job that runs ExecuteBizFlowTask as the current user. The Long-keyed lookups share
 * longsToStrs to convert ids before querying, and they parse the keys back on the way out.
 */
package kd.scmc.iscc.ism.business.helper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.executor.JobClient;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.iscc.ism.common.model.entity.BillExecuteInfo;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.task.ExecuteBizFlowTask;

/**
 * <p> 业务流程的Service Helper </p>
 *
 */
public class BizFlowServiceHelper {

    /**
     * Shared logger, written to by the synchronous trigger before and after the remote workflow
     * call.
     */
    public final static Log log = LogFactory.getLog(BizFlowServiceHelper.class);

    /**
     * Converts numeric bill ids to the string form stored in businesskey. When
     * CommonUtils.collectionIsEmpty reports the input empty it returns an empty set. Duplicates
     * collapse, so ids 5 and 5 yield just "5".
     */
    private static Set<String> longsToStrs(Collection<Long> billIds) {
        if (CommonUtils.collectionIsEmpty(billIds)) {
            return new HashSet<>(0);
        }
        Set<String> billIdStrs =new HashSet<>(billIds.size());
        for (Long billId: billIds) {
            billIdStrs.add(String.valueOf(billId));
        }
        return billIdStrs;
    }

    /**
     * <p> 判断是否正在发起的业务流程 </p>
     *
     * @param billidStr 单据ID的字符串
     * @param flowKey   业务流程标识
     * @return 是否已经存在运行实例
     */
    public static boolean isRunningBizFlow(String billidStr, String flowKey) {
        // An existence check only: it returns true as soon as any wf_execution_tree row has this
        // business key.
        return QueryServiceHelper.exists("wf_execution_tree",
                new QFilter("businesskey", "=", billidStr).toArray());
    }

    /**
     * <p> 判断是否已经完成的业务流程 </p>
     *
     * @param billidStr 单据ID的字符串
     * @param flowKey   业务流程标识
     * @return 是否已经存在完成实例
     */
    public static boolean isFinishedBizFlow(String billidStr, String flowKey) {
        // Same existence check, made against bpm_historicalprocess instead of the execution tree.
        return QueryServiceHelper.exists("bpm_historicalprocess",
                new QFilter("businesskey", "=", billidStr).toArray());
    }

    /**
     * <p> 获取运行的业务流程 </p>
     *
     * @param billIds 单据ID列表
     * @return 有运行实例的单据ID
     */
    public static List<String> getRunningBizFlowByBillIds(List<String> billIds) {
        DynamicObjectCollection objs = QueryServiceHelper.query("wf_execution_tree", "businesskey",
                new QFilter("businesskey", "in", billIds).toArray());
        // One entry is added per returned row, so a bill with several execution-tree rows appears
        // in the list several times.
        List<String> runningbillIds = new ArrayList<>(objs.size());
        for (DynamicObject obj : objs) {
            runningbillIds.add(obj.getString("businesskey"));
        }
        return runningbillIds;
    }

    /**
     * <p> 获取完成的业务流程 </p>
     *
     * @param billIds 单据ID列表
     * @return 有完成实例的单据ID
     */
    public static List<String> getFinishedBizFlowByBillIds(List<String> billIds) {
        DynamicObjectCollection objs = QueryServiceHelper.query("bpm_historicalprocess", "businesskey",
                new QFilter("businesskey", "in", billIds).toArray());
        List<String> finishedBillIds = new ArrayList<>(objs.size());
        for (DynamicObject obj : objs) {
            finishedBillIds.add(obj.getString("businesskey"));
        }
        return finishedBillIds;
    }

    /**
     * <p> 是否正在执行业务流程 </p>
     *
     * @param businessKey 业务流程的业务键
     * @return 是否在流程中
     */
    public static Boolean isInProcess(String businessKey) {
        // Asks the wf IWorkflowService remotely whether the key is in a process. The reply is cast
        // straight to Boolean, so a null reply is returned as null rather than false.
        return (Boolean)DispatchServiceHelper.invokeBOSService("wf", "IWorkflowService", "inProcess",
                new Object[]{businessKey});
    }

    /**
     * <p>获取单据对应的业务追溯码 </p>
     *
     * @param billIds 单据id
     * @return 单据ID与业务追溯码的映射
     */
    public static Map<Long, String>  getBizTraceNos(Collection<Long> billIds) {
        // Ids become strings because businesskey is matched as text; the result map is then keyed
        // by Long again.
        Collection<String> billIdStrs = longsToStrs(billIds);
        DynamicObjectCollection queryObjs = QueryServiceHelper.query("wf_circulaterelation", "businesskey, biztraceno",
                new QFilter("businesskey", "in", billIdStrs).toArray());
        if (CommonUtils.collectionIsEmpty(queryObjs)) {
            return new HashMap<>(0);
        }
        Map<Long, String> bizTraceNos = new HashMap<>(queryObjs.size());
        for (DynamicObject queryObj : queryObjs) {
            // Parsing succeeds because each matched key equals a string made from a Long id. If
            // several rows share a bill, the later row's trace number overwrites the earlier one.
            bizTraceNos.put(Long.valueOf(queryObj.getString("businesskey")), queryObj.getString("biztraceno"));
        }
        return bizTraceNos;
    }

    /**
     * <p> 根据单据ID查询流程实例 - wf_execution_tree </p>
     *
     * @param billIds 单据ID
     * @return 有流程实例的单据ID
     */
    public static Set<Long> getBizFlowExecutionByIds(Collection<Long> billIds) {
        Collection<String> billIdStrs = longsToStrs(billIds);
        DynamicObjectCollection queryObjs = QueryServiceHelper.query("wf_execution_tree", "businesskey, suspensionstate",
                new QFilter("businesskey", "in", billIdStrs).toArray());
        if (CommonUtils.collectionIsEmpty(queryObjs)) {
            return new HashSet<>(0);
        }
        Set<Long> hasExecutionIds = new HashSet<>(queryObjs.size());
        for (DynamicObject queryObj : queryObjs) {
            // Collecting into a set keeps each bill once even when it has several execution rows;
            // for example, two rows for key "7" give {7}.
            hasExecutionIds.add(Long.valueOf(queryObj.getString("businesskey")));
        }
        return hasExecutionIds;
    }

    /**
     * Synchronous trigger: starts flow flowNumber for the bill through
     * tryTriggerProcessByProcNumber on the caller's thread. It logs the inputs before the call and
     * the bill id after it.
     */
    public static void triggerBizFlow(String billType, String billId, String flowNumber, Map<String, Object> param)
            throws KDBizException {
        // A null map is replaced so that the flag below can always be set. A non-null map is
        // modified in place, so the caller sees the added entry.
        if (param == null) {
            param = new HashMap<>(1);
        }
        // Always sets autoCreateSourceRelation to true, overwriting any value the caller passed.
        param.put("autoCreateSourceRelation", Boolean.TRUE);
        log.info(String.format("组织间结算执行业务流程：单据类型【%s】, 单据ID【%s】, 业务流程标识【%s】, 业务参数【%s】\n",
                billType, billId, flowNumber, param));
        // The remote argument order is bill id, flow number, bill type, params, which differs from
        // this method's own parameter order.
        DispatchServiceHelper.invokeBOSService("wf", "IWorkflowService", "tryTriggerProcessByProcNumber",
                new Object[]{billId, flowNumber, billType, param});
        log.info(String.format("组织间结算执行业务流程：单据ID【%s】", billId));
    }

    /**
     * <p> 触发业务流程 </p>
     *
     * @param param 参数
     * @throws KDBizException 业务异常
     */
    public static void triggerBizFlow(BillExecuteInfo billExecInfo, Map<String, Object> param)
            throws KDBizException {
        // Delegates to the string overload, converting the numeric bill id with String.valueOf.
        triggerBizFlow(billExecInfo.getBillEntityType(), String.valueOf(billExecInfo.getBillId()),
                billExecInfo.getBizFlowKey(), param);
    }

    /**
     * <p> 触发业务流程(异步执行) </p>
     *
     * @param param 参数
     */
    public static void triggerBizFlowAsync(BillExecuteInfo billExecInfo, Map<String, Object> param) {
        // Unlike triggerBizFlow, this returns once the job is handed to JobClient.dispatch. The
        // flow itself runs later in ExecuteBizFlowTask, so errors raised there never reach this
        // caller.
        JobInfo bizFlowJob = buildBizFlowJob(billExecInfo.getBillEntityType(), String.valueOf(billExecInfo.getBillId()),
                billExecInfo.getBizFlowKey(), param);
        JobClient.dispatch(bizFlowJob);
    }

    /**
     * 构建执行业务流程的JOB
     *
     * @param billType   单据类型
     * @param billId     单据ID
     * @param flowNumber 业务流程标识
     * @param param      业务参数
     * @return JOB
     */
    private static JobInfo buildBizFlowJob(String billType, String billId, String flowNumber,
            Map<String, Object> param) {
        Map<String, Object> jobParam = new HashMap<>(4);
        jobParam.put("entityType", billType);
        jobParam.put("id", billId);
        jobParam.put("bizFlowKey", flowNumber);
        // The caller's parameters travel as a single JSON string, so their values must be
        // serializable by SerializationUtils.
        jobParam.put("params", SerializationUtils.toJsonString(param));
        JobInfo jobInfo = JobHelper.getJobInfo(ExecuteBizFlowTask.class, null);
        // The job runs as the current request's user, so a RequestContext must be present when
        // this is called.
        jobInfo.setRunByUserId(RequestContext.get().getCurrUserId());
        jobInfo.setParams(jobParam);
        // Concurrent runs are allowed, so jobs dispatched close together do not wait on each
        // other.
        jobInfo.setRunConcurrently(true);
        return jobInfo;
    }

}
