/*
 * Sorts source bills into settled, failed and not-settleable sets. validateBill clears all three
 * sets first, so the getters reflect only the latest call. It reads reconciliation log status for
 * every id across all entity types. Ids with neither a success nor a failure log go, grouped by
 * entity, to the validate settle actions. Ids that come back with failure reasons are recorded as
 * not settleable.
 */
package kd.scmc.iscc.ism.common.model.settlebill;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.iscc.ism.business.action.SettleActionFactory;
import kd.scmc.iscc.ism.business.action.SettleActionProcessor;
import kd.scmc.iscc.ism.common.model.ISMRequestContext;
import kd.scmc.iscc.ism.common.model.ISMServiceContext;
import kd.scmc.iscc.ism.common.result.SettleOperResult;

/**
 * @Description 结算单据验证
 */
public class SettleBillValidator {
    /**
     * Has no getter and only serves to exclude already settled ids from validation.
     */
    private Set<Long> allSuccessIds = new HashSet<>(128);
    private Set<Long> allFailedIds = new HashSet<>(128);
    private Set<Long> noSettleIds = new HashSet<>(128);

    public void validateBill(Map<String, Collection<Long>> billInfos){
        allSuccessIds.clear();
        allFailedIds.clear();
        noSettleIds.clear();
        Set<Long> billIds = new HashSet<>(128);
        // Ids of all entities are merged for one log query, and duplicate ids collapse.
        for (Collection<Long> infoIds : billInfos.values()) {
            billIds.addAll(infoIds);
        }
        //检查对账记录的结算状态
        checkSettleLog(billIds);
        //校验其余单据是否可结算
        Map<String, Set<Long>> checkBillInfos = new HashMap<>();
        for (Map.Entry<String, Collection<Long>> infoIds : billInfos.entrySet()) {
            Collection<Long> entityIds = infoIds.getValue();
            // Copying keeps the caller's collections unchanged. Example: entity X with ids 1, 2
            // and 3, where bill 1 has status A and bill 2 a status outside both lists, sends only
            // id 3 on to validation.
            Set<Long> checkIds = new HashSet<>(entityIds);
            checkIds.removeAll(allSuccessIds);
            checkIds.removeAll(allFailedIds);
            if (!checkIds.isEmpty()) {
                checkBillInfos.put(infoIds.getKey(), checkIds);
            }
        }
        // When the logs account for every id, no processor is built.
        if (checkBillInfos.isEmpty()){
            return;
        }
        checkCanSettle(checkBillInfos);
    }

    /**
     * 按对账记录的生成状态把源单分为结算成功和失败两类
     */
    private void checkSettleLog(Collection<Long> billIds) {
        try (DataSet settleLogDs = QueryServiceHelper.queryDataSet(this.getClass().getName(), "iscc_ism_settlelog"
                , "sourceid, createstatus", new QFilter("sourceid", "in", billIds).toArray(), "")) {
            for (Row row : settleLogDs) {
                Long billId = row.getLong("sourceid");
                String status = row.getString("createstatus");
                // A, E and N count as settled. D, C and U go to neither set, so those bills are
                // validated again. Any other status, including null, counts as failed, and a bill
                // with several log rows can land in both sets.
                if ("A".equals(status) || "E".equals(status) || "N".equals(status)) {
                    allSuccessIds.add(billId);
                } else if (!"D".equals(status) && !"C".equals(status) && !"U".equals(status)) {
                    //D、C、U 之外的其余状态记为失败
                    allFailedIds.add(billId);
                }
            }
        }
    }

    /**
     * 校验是否可结算，校验失败的单据记为不可结算
     */
    private void checkCanSettle(Map<String, Set<Long>> billIds) {

        ISMRequestContext req = ISMRequestContext.create();
        // Bill ids are supplied grouped by entity name, not as built bill models.
        req.getReqBillIds().putAll(billIds);

        SettleActionProcessor processor = SettleActionProcessor.build(SettleActionFactory.buildValidateSettleActions(), ISMServiceContext.build());
        processor.doProcess(req);

        SettleOperResult operResult = req.getOperResult();
        // Only the keys of the failure reasons are kept; the reasons themselves are dropped.
        noSettleIds.addAll(operResult.getFailReasons().keySet());
    }

    /**
     * Returns the internal set itself, which the next validateBill call clears.
     */
    public Set<Long> getAllFaildIds() {
        return allFailedIds;
    }

    public Set<Long> getNoSettleIds() {
        return noSettleIds;
    }
}
