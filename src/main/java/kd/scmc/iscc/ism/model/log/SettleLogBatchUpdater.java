package kd.scmc.iscc.ism.model.log;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scmc.iscc.ism.common.consts.config.SettleLogConsts;
import kd.scmc.iscc.ism.common.utils.SettleLogUtils;

/**
 * 结算日志批量更新器
 * <p>
 * Collects, per source bill, the outcome of each generated settle bill (its flow status A, B, C,
 * NOSAVE or DELETE and its fail reason) and writes them to the saved settle logs in one batch.
 * </p>
 */
public class SettleLogBatchUpdater {

    /** 流转状态：已删除 */
    private static final String STATUS_DELETE = "DELETE";

    /** 流转状态：已审核 */
    private static final String STATUS_AUDIT = "C";

    /** 更新日志时加载的字段 */
    private static final String LOG_FIELDS = "id, sourceid, createstatus, editdate, entryentity.settlebillid, "
            + "entryentity.billstatus, entryentity.failcause";

    /**
     * key: 源单ID, value: (结算单ID, 结算单执行信息)，按添加顺序
     */
    private Map<Long, Map<Long, SettleStatusInfo>> statusInfos = new LinkedHashMap<>(16);

    public SettleLogBatchUpdater() {
    }

    /**
     * 添加结算单执行信息
     *
     * @param sourceBillId 源单ID（日志的sourceid）
     * @param settleBillId 结算单ID（日志分录的settlebillid）
     * @param billStatus   流转后的单据状态，可为null（未处理）
     * @param failReason   失败原因，成功时为空
     */
    public void addSettleStatusInfo(Long sourceBillId, Long settleBillId, String billStatus, String failReason) {
        Map<Long, SettleStatusInfo> billInfos = statusInfos.get(sourceBillId);
        if (billInfos == null) {
            billInfos = new LinkedHashMap<>(8);
            statusInfos.put(sourceBillId, billInfos);
        }
        billInfos.put(settleBillId, new SettleStatusInfo(billStatus, failReason));
    }

    /**
     * 根据已添加的结算单执行信息计算日志生成状态（createstatus）
     * <p>
     * Every bill deleted without a reason gives D (all deleted). Otherwise, with no fail reason at
     * all, every bill audited gives A (all generated) and anything short of that E (all saved).
     * With fail reasons, every bill failed gives C (all failed), some failed B (partly
     * generated). A source without collected bills gives N (nothing to generate), so the result is
     * never null.
     * </p>
     */
    public String getLogStatus(Long sourceBillId) {
        Map<Long, SettleStatusInfo> billInfos = statusInfos.get(sourceBillId);
        if (billInfos == null || billInfos.isEmpty()) {
            return SettleLogConsts.STATUS_NONE_GENERATE_BILL;
        }
        int failCount = 0;
        int auditCount = 0;
        int deleteCount = 0;
        for (SettleStatusInfo info : billInfos.values()) {
            if (info.isFailed()) {
                failCount++;
            } else if (STATUS_DELETE.equals(info.billStatus)) {
                deleteCount++;
            } else if (STATUS_AUDIT.equals(info.billStatus)) {
                auditCount++;
            }
        }
        int total = billInfos.size();
        if (deleteCount == total) {
            return SettleLogConsts.STATUS_ALL_DELETE;
        }
        if (failCount == 0) {
            return auditCount == total ? SettleLogConsts.STATUS_ALL_SUCCESS : SettleLogConsts.STATUS_ALL_SAVE_SUCCESS;
        }
        return failCount == total ? SettleLogConsts.STATUS_ALL_FAIL : SettleLogConsts.STATUS_PART_SUCCESS;
    }

    /**
     * 批量更新结算日志
     * <p>
     * Loads the saved logs of all collected source bills and, on every entry whose settlebillid
     * was collected, sets billstatus (log code of the flow status) and failcause (cut to the entry
     * length; empty on success). Each log that had such an entry gets createstatus from
     * {@link #getLogStatus(Long)} and a new editdate; all of them are saved in one call. Entries
     * and logs without collected bills are left as they are.
     * </p>
     */
    public void updateLogInfo() {
        if (statusInfos.isEmpty()) {
            return;
        }
        DynamicObject[] logs = BusinessDataServiceHelper.load(SettleLogConsts.DT, LOG_FIELDS,
                new QFilter(SettleLogConsts.SOURCEBILL_ID, QCP.in, statusInfos.keySet()).toArray());
        if (logs == null || logs.length == 0) {
            return;
        }
        Date editDate = new Date();
        List<DynamicObject> updateLogs = new ArrayList<>(logs.length);
        for (DynamicObject log : logs) {
            Long sourceBillId = log.getLong(SettleLogConsts.SOURCEBILL_ID);
            Map<Long, SettleStatusInfo> billInfos = statusInfos.get(sourceBillId);
            if (billInfos == null) {
                continue;
            }
            boolean isUpdated = false;
            for (DynamicObject logEntry : log.getDynamicObjectCollection(SettleLogConsts.ENTRYE)) {
                SettleStatusInfo info = billInfos.get(logEntry.getLong(SettleLogConsts.SETTLEBILL_ID));
                if (info == null) {
                    continue;
                }
                logEntry.set(SettleLogConsts.BILL_STATUS, SettleLogUtils.transferToLogStatus(info.billStatus));
                logEntry.set(SettleLogConsts.FAIL_REASON, SettleLogUtils.entryErroMsgCutDown(info.getFailReason()));
                isUpdated = true;
            }
            if (isUpdated) {
                log.set(SettleLogConsts.CREATE_STATUS, getLogStatus(sourceBillId));
                log.set("editdate", editDate);
                updateLogs.add(log);
            }
        }
        if (!updateLogs.isEmpty()) {
            SaveServiceHelper.save(updateLogs.toArray(new DynamicObject[updateLogs.size()]));
        }
    }

    /**
     * 单张结算单的执行信息
     */
    private static class SettleStatusInfo {

        private final String billStatus;

        private final String failReason;

        private SettleStatusInfo(String billStatus, String failReason) {
            this.billStatus = billStatus;
            this.failReason = failReason;
        }

        private boolean isFailed() {
            return StringUtils.isNotEmpty(failReason);
        }

        private String getFailReason() {
            return failReason == null ? "" : failReason;
        }
    }
}
