/*
 * Runs the reverse settlement for the bills the splitter marks for deletion. It first writes one
 * operation log per source bill, then loads the bills into a BillBatchFlowExecutor and runs its
 * negative pass. Finally it writes each bill's resulting status and fail reason back to the settle
 * logs. Failures are grouped by source bill id in the returned SettleOperResult. The operation
 * logs are written before the flow runs, so they exist even when the flow later reports failures.
 */
package kd.scmc.iscc.ism.model.core.unsettle.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.log.api.AppLogInfo;
import kd.scmc.iscc.ism.business.helper.AppLogInfoHelper;
import kd.scmc.iscc.ism.common.model.log.SettleLogHandler;
import kd.scmc.iscc.ism.common.result.BatchBillOpResult;
import kd.scmc.iscc.ism.common.result.SettleOperResult;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.lang.ModelLang;
import kd.scmc.iscc.ism.model.core.unsettle.IUnSettleOper;
import kd.scmc.iscc.ism.model.core.unsettle.UnSettleOperSplitter;
import kd.scmc.iscc.ism.model.flow.BillBatchFlowExecutor;
import kd.scmc.iscc.ism.model.log.SettleLogBatchUpdater;

/**
 * 执行 反结算 过程
 *
 */
public class UnSettleOperExecute implements IUnSettleOper {

    @Override
    public SettleOperResult doSettleOper(UnSettleOperSplitter splitter) {
        Map<Long, List<Long>> deleteIds = splitter.getDeleteIds();
        // With nothing to delete, no log is written and no flow runs; an empty result is returned.
        if (CommonUtils.mapIsEmpty(deleteIds)) {
            return new SettleOperResult();
        }

        doOperLogRecord(splitter);

        BillBatchFlowExecutor executor = new BillBatchFlowExecutor();
        // Only bills that are both in a handler's execute sequence and in the splitter's delete
        // bills reach the executor.
        executor.addBills(splitter);

        BatchBillOpResult negativeResult = executor.negativeExecute();

        return this.updateLog(negativeResult, splitter.getDeleteIds());

    }

    /**
     * 操作日志 记录
     *
     * @param splitter
     */
    private void doOperLogRecord(UnSettleOperSplitter splitter) {
        Map<Long, List<Long>> deleteIds = splitter.getDeleteIds();
        List<AppLogInfo> logInfos = new ArrayList<>(16);
        String opName = ModelLang.unsettleOp();
        // Every deleteIds key needs a log handler in the splitter, because the handler and its
        // data log are used without a null check.
        for (Long billId : deleteIds.keySet()) {
            SettleLogHandler logHandler = splitter.getLogHandlers().get(billId);
            DynamicObject dataLog = logHandler.getDataLog();
            // The entity type number and the bill number come from the settle log's source fields,
            // not from a loaded bill.
            DynamicObject type = dataLog.getDynamicObject("sourcetype");
            String entityType = type.getString("number");
            String billNo = dataLog.getString("sourcenum");
            logInfos.add(AppLogInfoHelper.buildAppLogInfo(opName, billNo, billId, entityType));
        }
        // All logs are written in a single batch after the loop.
        AppLogInfoHelper.batchOperLog(logInfos);
    }

    /**
     * 更新 日志
     *
     * @param negativeResult
     * @param deleteIds
     * @return 执行结果
     */
    private SettleOperResult updateLog(BatchBillOpResult negativeResult, Map<Long, List<Long>> deleteIds) {
        // Builds one status row per bill id under each source bill and collects failures per
        // source bill.
        SettleLogBatchUpdater logsUpd = new SettleLogBatchUpdater();
        SettleOperResult operResult = new SettleOperResult();
        // Each key is a source bill id. Its value lists the bill ids whose status is written back
        // under that key.
        for (Map.Entry<Long, List<Long>> deleteEntry : deleteIds.entrySet()) {
            Long sourceBillId = deleteEntry.getKey();
            // A source bill counts as failed if any of its bills has a fail reason. Reasons are
            // joined with no separator, so reasons "x" and "y" become "xy".
            boolean isFailed = false;
            StringBuilder failReasons = new StringBuilder();
            for (Long stBillId : deleteEntry.getValue()) {
                String billstatus = negativeResult.getBillStatusInfo().get(stBillId);
                String failReason = negativeResult.getFailReasonInfo().get(stBillId);
                // A missing reason is stored as an empty string, so bills that succeeded still get
                // their status row.
                if (failReason == null) {
                    failReason = "";
                } else {
                    failReasons.append(failReason);
                    isFailed = true;
                }
                logsUpd.addSettleStatusInfo(sourceBillId, stBillId, billstatus, failReason);
            }
            if (isFailed) {
                operResult.addFailInfo(sourceBillId, failReasons.toString());
            }

        }
        // All collected status rows are written in one update once every entry has been processed.
        logsUpd.updateLogInfo();
        return operResult;
    }

}
