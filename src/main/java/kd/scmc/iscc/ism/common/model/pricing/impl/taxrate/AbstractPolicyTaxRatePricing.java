/*
 * Resolves tax rates for settlement entries through a pricing-policy assistant that each subclass
 * supplies via getPolicyAssistant. handlePricing hands the assistant the whole batch through
 * preLoad, then asks it for each entry's "taxrateid" quote. A usable ID is written to the entry
 * and logged as a success; otherwise a failure is logged.
 */
package kd.scmc.iscc.ism.common.model.pricing.impl.taxrate;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.utils.StringUtils;
import kd.scmc.iscc.ism.common.model.ISMRequestContext;
import kd.scmc.iscc.ism.common.model.ISMServiceContext;
import kd.scmc.iscc.ism.common.model.assist.AbstractPolicyPricingAssistant;
import kd.scmc.iscc.ism.common.model.log.PricingLogHandler;
import kd.scmc.iscc.ism.lang.PricingLang;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillEntriesModel;

/**
 * 策略税率取价基类
 */
public abstract class AbstractPolicyTaxRatePricing extends AbstractTaxRatePricing {
	public AbstractPolicyTaxRatePricing(ISMServiceContext serviceContext) {
		super(serviceContext);
	}

	@Override
	public Set<Long> handlePricing(String pricingkey, Collection<CoupleSettleBillEntriesModel> models,
			ISMRequestContext context) {
		Set<Long> ids = new HashSet<>(models.size());
		PricingLogHandler logHandler = context.getPricingLogHandler();
		AbstractPolicyPricingAssistant policyService = getPolicyAssistant();
		// Runs once with every entry, before any per-entry getQuoteValue call below.
		policyService.preLoad(models);
		for (CoupleSettleBillEntriesModel model : models) {
			Long taxRateId = (Long) policyService.getQuoteValue(model, "taxrateid");
			// Both null and 0 count as no rate found. The assistant's own failure text is logged
			// when it has one; otherwise the generic tax-rate failure message is used.
			if (taxRateId == null || taxRateId == 0L) {
				String failInfo = policyService.getFailInfo(model);
				if (StringUtils.isEmpty(failInfo)) {
					failInfo = PricingLang.taxrateFail();
				}
				logHandler.logFailInfo("taxrate", model.getId(), pricingkey, failInfo);
			} else {
				setTaxRateAndLog(taxRateId, model, logHandler, pricingkey);
				ids.add(model.getId());
			}
		}
		return ids;
	}

	protected abstract AbstractPolicyPricingAssistant getPolicyAssistant();
}
