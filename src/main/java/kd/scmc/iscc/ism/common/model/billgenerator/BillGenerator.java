/*
 * Holds the configuration a settlement bill generator needs and defines generateBill as the entry
 * point that each strategy supplies. The factory sets the source and target bill type numbers,
 * plus either the local rule id or the cross-tenant rule id with the target tenant and data
 * center. Subclasses read these back through the getters, and each field stays null until its
 * setter runs.
 */
package kd.scmc.iscc.ism.common.model.billgenerator;

import kd.scmc.iscc.ism.common.model.ISMServiceContext;
import kd.scmc.iscc.ism.common.model.args.GenerateBillArgs;
import kd.scmc.iscc.ism.common.model.args.GenerateResult;

/**
 * 结算生成器
 * 生成器根据不同的结算策略实现不同的生成方法
 */
public abstract class BillGenerator {

    /**
     * 源单单据类型标识
     */
    private String sourceBillType;
    /**
     * 目标单单据类型标识
     */
    private String targetBillType;
    /**
     * botpid
     */
    private String botpId;
    /**
     * 跨租户botpid
     */
    private String tenantBOTPId;
    /**
     * 目标租户id
     */
    private String tgtTenantId;
    /**
     * 目标租户云id-数据中心
     */
    private String tgtAccountId;

    /**
     * 生成单据方法
     *
     * @param service      服务
     * @param args         参数
     * @param isCtGenerate 是否是跨租户botp生成结算单
     * @return 生成结果
     */
    public GenerateResult generateBill(ISMServiceContext service, GenerateBillArgs args, boolean isCtGenerate) {
        // The base implementation produces no result. BOTPBillGenerator and
        // ErroMessageBillGenerator override it, but a processor class loaded by name that does not
        // override it returns null here.
        return null;
    }

    public void setSourceBillType(String sourceBillType) {
        this.sourceBillType = sourceBillType;
    }

    public void setTargetBillType(String targetBillType) {
        this.targetBillType = targetBillType;
    }

    public String getSourceBillType() {
        return sourceBillType;
    }

    public String getTargetBillType() {
        return targetBillType;
    }

    public String getBotpId() {
        return botpId;
    }

    public void setBotpId(String botpId) {
        this.botpId = botpId;
    }

    public String getTgtTenantId() {
        return tgtTenantId;
    }

    public void setTgtTenantId(String tgtTenantId) {
        this.tgtTenantId = tgtTenantId;
    }

    public String getTgtAccountId() {
        return tgtAccountId;
    }

    public void setTgtAccountId(String tgtAccountId) {
        this.tgtAccountId = tgtAccountId;
    }

    public String getTenantBOTPId() {
        return tenantBOTPId;
    }

    public void setTenantBOTPId(String tenantBOTPId) {
        this.tenantBOTPId = tenantBOTPId;
    }
}
