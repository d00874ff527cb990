/*
 * Sorts source bill IDs for settle-bill creation into three outcomes (execute fresh, redo, or fail
 * with a reason) using their settle logs. doParse loads the logs for the IDs. With no logs at all,
 * every ID goes straight to the execute list. Otherwise the inherited state is first filled from
 * the logs, and then parseBillId classifies each ID by how many of its logged settle bills are
 * still loaded and how many of those are audited. SettleOperExecute reads getExecuteIds and
 * SettleOperRedo reads getRedoIds, both with getBillType.
 */
package kd.scmc.iscc.ism.model.core.settle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.business.helper.SettleLogHelper;
import kd.scmc.iscc.ism.common.model.log.SettleLogHandler;
import kd.scmc.iscc.ism.lang.ModelLang;
import kd.scmc.iscc.ism.model.core.AbstractBizOperSplitter;

/**
 * 结算单创建下的重算和正常执行切分器
 *
 * 数据封装后给重算/正常方法执行的类
 */
public class SettleOperSplitter extends AbstractBizOperSplitter {

    /**
     * 业务单据类型
     */
    private String       billType   = null;
    /**
     * 执行的单据ID集合
     */
    private List<Long>   executeIds = new ArrayList<>(16);
    /**
     * 重算的单据ID集合
     */
    private List<Long>   redoIds    = new ArrayList<>(16);

    /**
     * Instances come only from doParse, through buildExecute or buildFromSettleLog.
     */
    private SettleOperSplitter() {
    }

    public static SettleOperSplitter doParse(Collection<Long> billIds, String billtype) {
        // Logs are looked up by source bill ID, so one query covers the whole batch.
        DynamicObject[] settleLogInfos = SettleLogHelper.getLogInfoBySrcIds(billIds);
        // When no ID has a log, no per-ID check is needed and nothing can fail or be redone.
        if (settleLogInfos == null || settleLogInfos.length == 0) {
            return buildExecute(billIds, billtype);
        }
        return buildFromSettleLog(billIds, billtype, settleLogInfos);
    }

    private static SettleOperSplitter buildExecute(Collection<Long> billIds, String billtype) {
        SettleOperSplitter operInfo = new SettleOperSplitter();
        operInfo.setBillType(billtype);
        // The IDs are copied into the splitter's own list, so later changes to billIds do not
        // reach it.
        operInfo.getExecuteIds().addAll(billIds);
        return operInfo;
    }

    private static SettleOperSplitter buildFromSettleLog(Collection<Long> billIds, String billtype,
            DynamicObject[] settleLogInfos) {
        SettleOperSplitter operInfo = new SettleOperSplitter();
        operInfo.setBillType(billtype);
        // initInfoFromLogObjs must run first, because parseBillId looks up each ID through
        // getLogHandlers and getBillInfos inherited from the base class.
        operInfo.initInfoFromLogObjs(settleLogInfos);
        operInfo.parseBillId(billIds);
        return operInfo;
    }

    /**
     * Each ID ends in exactly one place: the execute list, the redo list or the failures. Example:
     * a log with 3 entry rows, 2 of its settle bills still loaded and 1 of those in status "C"
     * gives notExistBillCount 1 and auditBillCount 1. That is neither all audited, all present nor
     * all missing, so the ID fails as partly generated.
     */
    private void parseBillId(Collection<Long> billIds) {
        for (Long billId : billIds) {
            // 没有Log的需要执行
            SettleLogHandler settleLog = getLogHandlers().get(billId);
            // An ID missing from the logs returned by the query was never settled, so it is
            // executed normally.
            if (settleLog == null) {
                executeIds.add(billId);
                continue;
            }

            // These are the settle bill IDs that earlier runs recorded for this source bill.
            List<Long> allExecBillIds = settleLog.getSequence().getAllExecBillIds();
            // 没有历史数据是需要执行的
            if (allExecBillIds.isEmpty()) {
                executeIds.add(billId);
                continue;
            }

            // The baseline is the number of entry rows in the log data, not the number of exec
            // bill IDs; both the missing count and the audit target are measured against it.
            int virtualBillCount = settleLog.getDataLog().getDynamicObjectCollection("entryentity").size();
            int notExistBillCount = virtualBillCount;
            int auditBillCount = 0;

            for (Long settleBillId : settleLog.getSequence().getAllExecBillIds()) {
                // A settle bill counts as existing only if the base class loaded it into
                // getBillInfos.
                DynamicObject bill = getBillInfos().get(settleBillId);
                if (bill != null) {
                    notExistBillCount--;
                    // Status "C" is counted as audited; only bills that are still loaded can reach
                    // this check.
                    if ("C".equals(bill.getString("billstatus"))) {
                        auditBillCount++;
                    }
                }
            }
            // 全部审核，那么不会执行
            if (auditBillCount == virtualBillCount) {
                addFailIdAndReason(billId, ModelLang.alreadyGenerateSettleBill());
                continue;
            }
            // 全部存在，全部重算
            if (notExistBillCount == 0) {
                // Every logged bill still exists and not all are audited, so the existing bills
                // are recalculated instead of created again.
                redoIds.add(billId);
                continue;
            }
            // 如果全部不存在了，那么全部执行
            if (notExistBillCount == virtualBillCount) {
                // None of the logged bills are loaded any more, so the source bill is settled
                // again from scratch.
                executeIds.add(billId);
                continue;
            }
            // 有部分不存在的说明已经有部分不存在了，放入异常
            addFailIdAndReason(billId, ModelLang.alreadyGeneratePartSettleBill());
        }
    }

    private void setBillType(String billType) {
        this.billType = billType;
    }
    /**
     * The getters return the live lists, so a caller that changes them changes this splitter.
     */
    public List<Long> getExecuteIds() {
        return executeIds;
    }

    public List<Long> getRedoIds() {
        return redoIds;
    }

    public String getBillType() {
        return billType;
    }

}
