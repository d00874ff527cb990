/*
 * Carries the outcome of generating one settlement bill: either a success holding the built bill
 * model, or a failure holding a reason that the factories cap at 1500 characters. Separate
 * factories cover the same-tenant and cross-tenant cases. Cross-tenant results also record the
 * target tenant and account, and a failure also carries the bill id returned by getDelBillId.
 * Extra details such as bill type, BOTP ids and the business flow object are attached afterwards
 * through setters.
 */
package kd.scmc.iscc.ism.common.model.args;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.iscc.ism.model.mapcfg.SettleBillMapCfg;

public class GenerateResult {

	public static GenerateResult createFailResult(String failReason) {
		// A reason of 1500 or more characters keeps its first 1497 characters plus "...". A
		// 2000-character reason therefore ends up exactly 1500 long, while shorter or null reasons
		// pass through unchanged.
		if (failReason != null && failReason.length() >= 1500) {// 截断过长的失败原因
			failReason = failReason.substring(0, 1500 - 3) + "...";
		}
		return new GenerateResult(false, null, failReason);
	}

	public static GenerateResult createSuccessResult(DynamicObject bill, SettleBillMapCfg mapcfg) {
		// Builds the bill model from the generated dynamic object through the mapping config.
		return new GenerateResult(true, SettleBillModel.build(bill, mapcfg), null);
	}

	public static GenerateResult createAcrossTenantFailResult(String failReason, Long billId, String tenantId,
			String accountId) {
		if (failReason != null && failReason.length() >= 1500) {// 截断过长的失败原因
			failReason = failReason.substring(0, 1500 - 3) + "...";
		}
		// Applies the same truncation as createFailResult. The bill model stays null and the
		// cross-tenant flag is set.
		return new GenerateResult(false, true, null, failReason, billId, tenantId, accountId);
	}

	public static GenerateResult createAcrossTenantSuccessResult(Map<String, Object> map, SettleBillMapCfg mapcfg,
			String tenantId, String accountId) {
		// Builds the model from the remote tenant's field map. delBillId is set to 0 for a
		// cross-tenant success.
		return new GenerateResult(true, true, SettleBillModel.tenantBuild(map, mapcfg,
				tenantId, accountId), null, 0L, tenantId, accountId);
	}

	private String billType = null;
	private SettleBillModel bill = null;
	private Long delBillId;
	private boolean result = false;
	private String failReason = "";
	private String botpid = null;
	private String tenantBOTPId = null;
	private DynamicObject bizFlow = null;
	// 单据所属租户及账套(跨租户单据)
	private String tgtTenantId = null;
	private String tgtAccountId = null;
	private boolean isCtBill = false;

	/**
	 * A failure created this way keeps the reason exactly as given, without truncation.
	 */
	public GenerateResult(String failReason) {
		this(false, null, failReason);
	}

	public GenerateResult(boolean result, boolean isAcrossTenant, SettleBillModel bill, String failReason,
			Long billId, String tenantId, String accountId) {
		this.bill = bill;
		this.result = result;
		this.failReason = failReason;
		this.isCtBill = isAcrossTenant;
		this.tgtTenantId = tenantId;
		this.tgtAccountId = accountId;
		this.delBillId = billId;
	}

	public GenerateResult(SettleBillModel bill) {
		this(true, bill, null);
	}

	/**
	 * Leaves the cross-tenant flag false and the tenant, account and bill id unset.
	 */
	private GenerateResult(boolean result, SettleBillModel bill, String failReason) {
		super();
		this.bill = bill;
		this.result = result;
		this.failReason = failReason;
	}

	/**
	 * Stricter than isResult: a true flag with a null bill still counts as a failure.
	 */
	public boolean isSuccess() {
		return result && bill != null;
	}

	public String getFailReason() {
		return failReason;
	}

	public boolean isResult() {
		return result;
	}

	public String getBotpid() {
		return botpid;
	}

	public void setBotpid(String botpid) {
		this.botpid = botpid;
	}

	public String getBillType() {
		return billType;
	}

	public void setBillType(String billType) {
		this.billType = billType;
	}

	public SettleBillModel getBill() {
		return bill;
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

	/**
	 * Also forces the result flag to false, so setting any reason turns the result into a failure
	 * even when a bill is present.
	 */
	public void setFailReason(String failReason) {
		this.result = false;
		this.failReason = failReason;
	}

	@Override
	public String toString() {
		// Tenant, account, BOTP and flow fields are left out of the text.
		return "GenerateResult [bill=" + bill + ", result=" + result + ", failReason=" + failReason + "]";
	}

	public void setBizFlow(DynamicObject bizFlow) {
		this.bizFlow = bizFlow;
	}

	public DynamicObject getBizFlow() {
		return bizFlow;
	}

	public boolean isCTBill() {
		return isCtBill;
	}

	public void setAcrossTenant(boolean acrossTenant) {
		this.isCtBill = acrossTenant;
	}

	public Long getDelBillId() {
		return delBillId;
	}
}
