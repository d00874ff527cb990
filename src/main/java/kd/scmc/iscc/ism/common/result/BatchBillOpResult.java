package kd.scmc.iscc.ism.common.result;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.model.flow.statusgroup.AbstractStatusBillGroup;

/**
 * 单据批量流转的整体结果
 * <p>
 * Holds, per generated bill, the status it finally reached (NOSAVE, A, B, C or DELETE) and the
 * reason it failed. A bill without a fail reason went through every operation it was given.
 * </p>
 */
public class BatchBillOpResult {

    /**
     * key: 单据ID, value: 单据状态
     */
    private Map<Long, String> billStatusInfo;

    /**
     * key: 单据ID, value: 失败原因
     */
    private Map<Long, String> failReasonInfo = new HashMap<>(16);

    /**
     * @param initBillStatus 单据的初始状态；复制保存，之后对传入Map的修改不影响本结果
     */
    public BatchBillOpResult(Map<Long, String> initBillStatus) {
        this.billStatusInfo = initBillStatus == null ? new HashMap<Long, String>(16)
                : new HashMap<>(initBillStatus);
    }

    /**
     * 根据一个状态组的执行结果更新单据信息
     * <p>
     * Called after the group ran and before its bills move on. A bill listed as failed keeps its
     * status and records the message; every other bill of the group takes the result's target
     * status. A null result (the pass stops there) changes nothing.
     * </p>
     */
    public void updateExecuteInfo(BatchOpExecuteResult result, AbstractStatusBillGroup group) {
        if (result == null || group == null) {
            return;
        }
        Map<Long, String> failedBills = result.getFailedBillMessage();
        for (Map<Long, DynamicObject> bills : group.getEntityToBillMap().values()) {
            for (Long billId : bills.keySet()) {
                if (failedBills.containsKey(billId)) {
                    failReasonInfo.put(billId, failedBills.get(billId));
                } else {
                    billStatusInfo.put(billId, result.getTargetStatus());
                }
            }
        }
    }

    /**
     * 单据ID与最终状态
     */
    public Map<Long, String> getBillStatusInfo() {
        return billStatusInfo;
    }

    /**
     * 单据ID与失败原因；没有失败原因的单据不在其中
     */
    public Map<Long, String> getFailReasonInfo() {
        return failReasonInfo;
    }
}
