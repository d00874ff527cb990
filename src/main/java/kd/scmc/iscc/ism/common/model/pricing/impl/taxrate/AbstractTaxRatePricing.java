/*
 * Base for the tax-rate pricing strategies, each of which reports its pricing type as "taxrate".
 * Subclasses resolve a rate per settlement entry and call setTaxRateAndLog. That method stores the
 * rate's ID on the entry and records a success under the same "taxrate" category. The
 * DynamicObject overload first reduces the rate record to its primary key. isAcrossTenant is the
 * null-safe test that subclasses use to send CT bills down a separate, remote path.
 */
package kd.scmc.iscc.ism.common.model.pricing.impl.taxrate;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.common.model.ISMServiceContext;
import kd.scmc.iscc.ism.common.model.log.PricingLogHandler;
import kd.scmc.iscc.ism.common.model.pricing.impl.AbstractPricing;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillEntriesModel;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;

public abstract class AbstractTaxRatePricing extends AbstractPricing<CoupleSettleBillEntriesModel> {
	private static String tenantId = null;
	private static String accountId = null;

	public AbstractTaxRatePricing(ISMServiceContext serviceContext) {
		super(serviceContext);
	}

	/**
	 * 处理税率计价回写，并记录成功日志
	 * 
	 * @param taxrate
	 * @param model
	 * @param logHandler
	 * @param pricingkey
	 */
	protected void setTaxRateAndLog(DynamicObject taxrate, CoupleSettleBillEntriesModel model,
			PricingLogHandler logHandler, String pricingkey) {
		// Delegates to the long overload, so both entry points write and log in exactly the same
		// way.
		setTaxRateAndLog(DynamicObjectUtil.getPkValue(taxrate), model, logHandler, pricingkey);
	}

	/**
	 * 处理税率计价回写，并记录成功日志
	 * 
	 * @param taxrateId
	 * @param model
	 * @param logHandler
	 * @param pricingkey
	 */
	protected void setTaxRateAndLog(long taxrateId, CoupleSettleBillEntriesModel model, PricingLogHandler logHandler,
			String pricingkey) {
		model.setTaxRateId(taxrateId);
		logHandler.logSuccessInfo("taxrate", model.getId(), pricingkey, taxrateId);
	}

	@Override
	public String getPricingType() {
		return "taxrate";
	}

	/**
	 * 判断结算单据是否为CT单据
	 * 
	 * @return true:单据不为空且为CT单据</br>false:其他情况
	 */
	public boolean isAcrossTenant(SettleBillModel settleBillModel) {
		// A null bill yields false, so in the subclasses an entry without that side's bill is
		// handled on the same-tenant path.
		return settleBillModel != null && settleBillModel.isCTBill();
	}

	private String getTenantId() {
		if (tenantId == null) {
			tenantId = RequestContext.getOrCreate().getTenantId();
		}
		return tenantId;
	}

	private String getAccountId() {
		if (accountId == null) {
			accountId = RequestContext.getOrCreate().getAccountId();
		}
		return accountId;
	}

}
