/*
 * Decides, for reverse settlement, which settle bills to delete for each source bill, and fails
 * the source bills that cannot be reversed, each with an error code. Entry goes by log IDs or by
 * source bill IDs. Both paths load settle logs, fill the inherited log handlers and bill infos,
 * and hand the source IDs to parseLog. parseLog first collects every settle bill that is linked to
 * a business flow, checks them in one batch call, and then judges each source bill from its logged
 * settle bills. The outcome lands in deleteIds (grouped per source bill), in deleteBills (keyed by
 * settle bill), in noGenIds, or in the inherited failure list.
 */
package kd.scmc.iscc.ism.model.core.unsettle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.ErrorCode;
import kd.scmc.iscc.ism.business.helper.BizFlowServiceHelper;
import kd.scmc.iscc.ism.business.helper.SettleLogHelper;
import kd.scmc.iscc.ism.common.errocode.ISMErrorCode;
import kd.scmc.iscc.ism.common.model.log.SettleLogHandler;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.model.core.AbstractBizOperSplitter;

/**
 * 反结算操作切分
 */
public class UnSettleOperSplitter extends AbstractBizOperSplitter {

    /**
     * 结算日志中没有生成过结算单的业务单ID集合
     */
    private Set<Long>             noGenIds     = new HashSet<>(64);
    /**
     * 需要删除的数据
     * key是业务单ID，value是结算日志下需要删除的结算单ID集合
     */
    private Map<Long, List<Long>> deleteIds    = new HashMap<>(64);
    /**
     * 反结算删除的单据信息
     * key为结算单ID，value为结算单单据信息
     */
    private Map<Long, DynamicObject> deleteBills = new HashMap<>(64);

    /**
     * The source bills are those of the given logs; an id that names no log is left out.
     */
    public static UnSettleOperSplitter doParseByLogIds(List<Long> logIds) {
        // 查询日志ID对应的SettleLog
        DynamicObject[] settleLogInfos = SettleLogHelper.getLogInfoByIds(logIds);
        // A set is used so that several logs of the same source bill produce one source ID.
        Set<Long> billIds = new HashSet<>(settleLogInfos.length);
        for (DynamicObject settleLogInfo : settleLogInfos) {
            billIds.add(settleLogInfo.getLong("sourceid"));
        }
        return buildFromSettleLog(billIds, settleLogInfos);
    }

    /**
     * Source bill IDs that have no log are failed inside parseLog.
     */
    public static UnSettleOperSplitter doParseByBillIds(Collection<Long> billIds) {
        // 查询所有的SettleLog
        DynamicObject[] settleLogInfos = SettleLogHelper.getLogInfoBySrcIds(billIds);
        // With no logs at all, nothing can be reversed, so every ID fails with the same code.
        if (settleLogInfos == null || settleLogInfos.length == 0) {
            return buildExecute(billIds);
        }
        return buildFromSettleLog(billIds, settleLogInfos);
    }

    private static UnSettleOperSplitter buildExecute(Collection<Long> billIds) {
        UnSettleOperSplitter operInfo = new UnSettleOperSplitter();
        ErrorCode code = ISMErrorCode.noSettleBillUnSettleFail();
        for (Long billId : billIds) {
            operInfo.addFailIdAndReason(billId, code);
        }
        return operInfo;
    }

    private static UnSettleOperSplitter buildFromSettleLog(Collection<Long> billIds, DynamicObject[] settleLogInfos) {
        UnSettleOperSplitter operInfo = new UnSettleOperSplitter();
        operInfo.initInfoFromLogObjs(settleLogInfos);
        operInfo.parseLog(billIds);
        return operInfo;
    }

    /**
     * Each source ID ends up in exactly one of two places: a deleteIds entry, or a failure (IDs
     * with an empty exec list are also added to noGenIds). The flow checks run before the
     * existence count, so a flow-linked bill fails the ID even when other bills are missing.
     */
    private void parseLog(Collection<Long> billIds) {
        Map<Long, SettleLogHandler> logHandlers = getLogHandlers();

        // 预处理一下，集合flow走的的ID集合
        Set<Long> checkFlowExecute = new HashSet<>(16);

        // This scans the entries of every loaded log, including logs of IDs not in billIds, so
        // that flow executions can be looked up in one call.
        for (SettleLogHandler logHandler : logHandlers.values()) {
            DynamicObjectCollection entries = logHandler.getDataLogInfo();
            for (DynamicObject entry : entries) {
                // Only entries with a non-null bizflow value have their settle bill ID sent to the
                // flow check.
                Object flowObj = entry.get("bizflow");
                if (flowObj != null) {
                    checkFlowExecute.add(entry.getLong("settlebillid"));
                }
            }
        }

        // The result holds the settle bill IDs that the flow service reports as executing;
        // parseLog tests membership against it.
        Set<Long> flowExecutionIds = BizFlowServiceHelper.getBizFlowExecutionByIds(checkFlowExecute);

        for (Long billId : billIds) {
            // 没有Log的无法反结算
            SettleLogHandler settleLog = getLogHandlers().get(billId);
            if (settleLog == null) {
                this.addFailIdAndReason(billId, ISMErrorCode.noSettleBillUnSettleFail());
                continue;
            }

            List<Long> allExecBillIds = settleLog.getSequence().getAllExecBillIds();
            // 没有生成过结算单的无法反结算
            if (allExecBillIds.isEmpty()) {
                // Such IDs are both recorded in noGenIds and failed, so callers can tell them
                // apart from IDs with no log.
                this.noGenIds.add(billId);
                this.addFailIdAndReason(billId, ISMErrorCode.noSettleBillUnSettleFail());
                continue;
            }

            boolean isFlowExecute = false;
            int notExistBillCount = 0;
            List<DynamicObject> vBills = new ArrayList<>(16);
            // 需要检查是否有单据实际存在结算单信息
            for (Long settleBillId : settleLog.getSequence().getAllExecBillIds()) {
                DynamicObject bill = getBillInfos().get(settleBillId);
                if (bill == null) {
                    notExistBillCount++;
                    continue;
                }
                if (flowExecutionIds.contains(settleBillId)) {
                    // A single flow-executing bill blocks the whole source bill; the loop still
                    // continues so the missing count stays complete.
                    isFlowExecute = true;
                }
                vBills.add(bill);
            }

            if (isFlowExecute) {
                addFailIdAndReason(billId, ISMErrorCode.bizFlowExcute());
                continue;
            }

            // The measure here is the exec bill ID count, not the log's entry rows. With 3 logged
            // bills of which 1 is missing, 1 is not 3, so the 2 present bills are queued; with all
            // 3 missing, the ID fails.
            if (notExistBillCount == allExecBillIds.size()) {
                this.addFailIdAndReason(billId, ISMErrorCode.noSettleBillUnSettleFail());
                continue;
            }

            addDeleteBills(billId, vBills);
        }
    }

    /**
     * The settle bill primary keys are stored under the source ID, and each bill is also indexed
     * by its own ID in deleteBills. A settle bill shared by two source IDs appears in both lists
     * but only once in deleteBills.
     */
    private void addDeleteBills(Long billId, Collection<DynamicObject> settleBills) {
        List<Long> settlebillIds = new ArrayList<>(settleBills.size());
        for (DynamicObject settleBill : settleBills) {
            // Null bills are skipped, so a list can be shorter than settleBills.
            if (settleBill == null) {
                continue;
            }
            Long settleBillId = DynamicObjectUtil.getPkValue(settleBill);
            settlebillIds.add(settleBillId);
            this.deleteBills.put(settleBillId, settleBill);
        }
        this.deleteIds.put(billId, settlebillIds);
    }

    /**
     * The getters return the live collections, so a caller that changes them changes this
     * splitter.
     */
    public Map<Long, List<Long>> getDeleteIds() {
        return deleteIds;
    }

    public Map<Long, DynamicObject> getDeleteBills() {
        return deleteBills;
    }

    public Set<Long> getNoGenIds() {
        return noGenIds;
    }
}
