package kd.scmc.iscc.ism.common.model.entity;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;

/**
 * 单据执行信息
 * <p>
 * One generated settle bill in a source bill's execution sequence: its entity type and id, its
 * bill number, the business flow configured for it and, for a bill in another tenant, that
 * tenant and account.
 * </p>
 */
public class BillExecuteInfo {

    /** 单据实体编码 */
    private String billEntityType;

    /** 单据ID */
    private Long billId;

    /** 单据编号 */
    private String billNo;

    /** 业务流程 */
    private DynamicObject bizFlow;

    /** 是否跨租户单据 */
    private boolean acrossTenant = false;

    /** 目标租户 */
    private String tenantId;

    /** 目标账套（数据中心） */
    private String accountId;

    /**
     * 根据已保存的日志信息构建
     *
     * @param billEntityType 单据实体编码
     * @param billId         单据ID
     * @param bizFlow        业务流程，可为null
     */
    public BillExecuteInfo(String billEntityType, long billId, DynamicObject bizFlow) {
        this.billEntityType = billEntityType;
        this.billId = billId;
        this.bizFlow = bizFlow;
    }

    /**
     * 根据生成的单据模型构建
     * <p>
     * Entity type and id come from the model. A cross-tenant model also passes on its tenant and
     * account and marks the info as cross-tenant.
     * </p>
     *
     * @param billModel 生成的单据模型
     * @param bizFlow   业务流程，可为null
     */
    public BillExecuteInfo(SettleBillModel billModel, DynamicObject bizFlow) {
        this(billModel.getBillEntityType(), billModel.getId(), bizFlow);
        if (billModel.isCTBill()) {
            this.acrossTenant = true;
            this.tenantId = billModel.getTenantId();
            this.accountId = billModel.getAccountId();
        }
    }

    public Long getBillId() {
        return billId;
    }

    public String getBillEntityType() {
        return billEntityType;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    /**
     * 业务流程标识：业务流程的编码，没有配置业务流程时为null
     */
    public String getBizFlowKey() {
        if (bizFlow == null) {
            return null;
        }
        return bizFlow.getString("number");
    }

    public boolean isAcrossTenant() {
        return acrossTenant;
    }

    public void setAcrossTenant(boolean acrossTenant) {
        this.acrossTenant = acrossTenant;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
