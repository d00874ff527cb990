/*
 * Moves a batch of bills through the status chain NOSAVE, A, B, C, keeping one
 * AbstractStatusBillGroup per status, built by StatusBillGroupFactory. Bills must be added before
 * either execute call. Each added bill goes into the group of its current status, and that
 * starting status is kept in initBillStatus, which seeds every BatchBillOpResult. positiveExecute
 * walks the groups forward, runs each group's operation and moves its bills into the group of the
 * returned target status, so a bill can advance several steps in one call. negativeExecute walks
 * the groups backward from C and stops at the first group that does not succeed.
 */
package kd.scmc.iscc.ism.model.flow;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.BillEntityType;
import kd.bos.exception.KDBizException;
import kd.bos.trace.TraceSpan;
import kd.bos.trace.Tracer;
import kd.scmc.iscc.ism.common.model.entity.BillExecuteInfo;
import kd.scmc.iscc.ism.common.model.log.SettleLogHandler;
import kd.scmc.iscc.ism.common.result.BatchBillOpResult;
import kd.scmc.iscc.ism.common.result.BatchOpExecuteResult;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.model.core.unsettle.UnSettleOperSplitter;
import kd.scmc.iscc.ism.model.flow.sequence.GenSequenceExecutor;
import kd.scmc.iscc.ism.model.flow.statusgroup.AbstractStatusBillGroup;

public class BillBatchFlowExecutor {

    /**
     * The order drives both passes: positiveExecute iterates forward and negativeExecute iterates
     * backward. A bill whose status is not one of these codes cannot be added.
     */
    private static final String[] STATUS = {"NOSAVE", "A", "B", "C"};

    /**
     * Bill id mapped to its status when it was added; adding the same id again overwrites the
     * earlier entry.
     */
    private Map<Long, String> initBillStatus = new HashMap<>(64);

    /**
     * Filled in the constructor, so every code in STATUS has a group.
     */
    private Map<String, AbstractStatusBillGroup> statusGroups = new HashMap<>(16);

    public BillBatchFlowExecutor() {

        for (String status : STATUS) {
            statusGroups.put(status, StatusBillGroupFactory.create(status));
        }
    }

    /**
     * 初始化的时候出现非保存态单据，需要管理，并精确删除单据时使用，删除时，只删除正在删除的单据
     *
     * @param splitter
     */
    public void addBills(UnSettleOperSplitter splitter) {
        Map<Long, DynamicObject> bills = splitter.getDeleteBills();
        Map<Long, SettleLogHandler> logHandlerMap = splitter.getLogHandlers();
        for (Map.Entry<Long, SettleLogHandler> entry : logHandlerMap.entrySet()) {
            SettleLogHandler logHandler = entry.getValue();
            List<BillExecuteInfo> executeInfos = logHandler.getSequence().getAllExecSequence();
            for (BillExecuteInfo executeInfo : executeInfos) {
                // 查看此单据 是否也是正在被删除的
                DynamicObject bill = bills.get(executeInfo.getBillId());
                if (bill == null) {
                    continue;
                }
                // Bills that cross a tenant relationship carry their tenant and account ids into
                // the group.
                if (executeInfo.isAcrossTenant()) {
                    // 跨合作伙关系的单据
                    addBillWithTenantInfo(bill, executeInfo.getTenantId(), executeInfo.getAccountId());
                    continue;
                }
                addBill(bill);
            }
        }
    }

    public void addBills(Collection<DynamicObject> bills) {
        for (DynamicObject bill : bills) {
            addBill(bill);
        }
    }

    public void addBill(DynamicObject bill) {
        // The status is read from whichever field the entity type names as its bill status.
        BillEntityType et = (BillEntityType) bill.getDataEntityType();
        String status = bill.getString(et.getBillStatus());
        AbstractStatusBillGroup statusGroup = statusGroups.get(status);
        // An unsupported status such as "D" throws KDBizException with the message "D STATUS NOT
        // SUPPORT!".
        if (statusGroup == null) {
            throw new KDBizException(status + " STATUS NOT SUPPORT!");
        }
        // A local bill passes null tenant and account ids.
        statusGroup.addBill(bill, null, null);
        initBillStatus.put(DynamicObjectUtil.getPkValue(bill), status);
    }

    public void addBillWithTenantInfo(DynamicObject bill, String tenantId, String accountId) {
        BillEntityType et = (BillEntityType) bill.getDataEntityType();
        String status = bill.getString(et.getBillStatus());
        AbstractStatusBillGroup statusGroup = statusGroups.get(status);
        if (statusGroup == null) {
            throw new KDBizException(status + " STATUS NOT SUPPORT!");
        }
        statusGroup.addBill(bill, tenantId, accountId);
        initBillStatus.put(DynamicObjectUtil.getPkValue(bill), status);
    }

    public void addNoSavedBills(Collection<DynamicObject> bills) {
        for (DynamicObject bill : bills) {
            addNoSavedBill(bill);
        }
    }

    public void addNoSavedBill(DynamicObject bill) {
        // 非保存态 单据添加
        AbstractStatusBillGroup noSaveBillGroup = statusGroups.get("NOSAVE");
        noSaveBillGroup.addBill(bill, null, null);
        initBillStatus.put(DynamicObjectUtil.getPkValue(bill), "NOSAVE");
    }

    public void addSavedBill(String entity, Long billId, String billNo, String billStatus, String tenantId, String accountId) {
        // The recorded status is the one passed in, but the bill is always placed in group "A" by
        // id and number, without a loaded object.
        initBillStatus.put(billId, billStatus);
        AbstractStatusBillGroup saveGroup = statusGroups.get("A");
        saveGroup.addCtBill(entity, billId, billNo, tenantId, accountId);
    }

    public BatchBillOpResult positiveExecute() {
        return this.positiveExecute(null);
    }

    public BatchBillOpResult positiveExecute(Collection<List<Long>> genSequences) {// 提交、审核
        BatchBillOpResult billsResult = new BatchBillOpResult(this.initBillStatus);
        // Because bills are moved into their target group before the loop reaches it, a bill in
        // "A" whose operation targets "B" runs again when the loop reaches "B". A target earlier
        // in STATUS is not run again in this call.
        for (int i = 0; i < STATUS.length; i++) {
            String status = STATUS[i];
            AbstractStatusBillGroup billGroup = statusGroups.get(status);
            if (billGroup.isEmpty()) {
                continue;
            }
            BatchOpExecuteResult executeResult = null;
            try (TraceSpan tracer = Tracer.create("AbstractStatusBillGroup-" + billGroup.getBillstatus(), "positiveExecute()")) {
                // Only the "B" group gets a GenSequenceExecutor; genSequences is null when the
                // no-argument overload is used.
                if ("B".equals(status)) {
                    executeResult = billGroup.positiveExecute(new GenSequenceExecutor(genSequences));
                } else {
                    executeResult = billGroup.positiveExecute();
                }
                billsResult.updateExecuteInfo(executeResult, billGroup);
            }
            // A null result ends the pass and returns what has been collected so far.
            if (executeResult == null) {
                return billsResult;
            }
            // A target status with no group leaves the bills in their current group.
            AbstractStatusBillGroup nextGroup = statusGroups.get(executeResult.getTargetStatus());
            if (nextGroup != null) {
                if (executeResult.isSuccess()) {
                    billGroup.transBillToGroup(nextGroup);
                } else {
                    Set<Long> failedIds = executeResult.getFailedBillMessage().keySet();
                    Set<Long> excludeIds = new HashSet<>(failedIds);
                    // Any sequence that contains a failed id is held back whole. For example, with
                    // sequences [1,2,3] and [4], if bill 2 fails, bills 1, 2 and 3 stay behind and
                    // bill 4 moves on.
                    if (genSequences != null) {
                        for (Long failedId : failedIds) { // 失败的单据都算在成功单据会组内，一起算在后面操作为失败的内
                            for (List<Long> sequence : genSequences) {
                                if (sequence.contains(failedId)) {
                                    excludeIds.addAll(sequence);
                                }
                            }
                        }
                    }
                    billGroup.transBillToGroup(nextGroup, excludeIds);

                }
            }
        }
        return billsResult;
    }

    public BatchBillOpResult negativeExecute() {// 反审、反提交
        BatchBillOpResult billsResult = new BatchBillOpResult(initBillStatus);
        // The loop stops at index 1, so the NOSAVE group is never run in this pass.
        for (int i = STATUS.length - 1; i > 0; i--) {
            String status = STATUS[i];
            AbstractStatusBillGroup billGroup = statusGroups.get(status);
            if (billGroup.isEmpty()) {
                continue;
            }
            BatchOpExecuteResult executeResult = null;
            try (TraceSpan tracer = Tracer.create("AbstractStatusBillGroup-" + billGroup.getBillstatus(), "negativeExecute()")) {
                executeResult = billGroup.negativeExecute();
                billsResult.updateExecuteInfo(executeResult, billGroup);
            }
            // Unlike the forward pass, any failure ends the pass, and the lower groups stay
            // unprocessed.
            if (executeResult == null || !executeResult.isSuccess()) {
                return billsResult;
            }
            AbstractStatusBillGroup nextGroup = statusGroups.get(executeResult.getTargetStatus());
            if (nextGroup != null) {
                billGroup.transBillToGroup(nextGroup);
            }
        }
        return billsResult;
    }
}
