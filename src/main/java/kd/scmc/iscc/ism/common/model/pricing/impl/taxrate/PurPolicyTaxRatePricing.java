/*
 * Policy-based tax-rate pricing whose "taxrateid" quotes come from the purchase policy assistant,
 * PurPolicyAssistant.
 */
package kd.scmc.iscc.ism.common.model.pricing.impl.taxrate;

import kd.scmc.iscc.ism.common.model.ISMServiceContext;
import kd.scmc.iscc.ism.common.model.assist.AbstractPolicyPricingAssistant;
import kd.scmc.iscc.ism.common.model.assist.PurPolicyAssistant;

/**
 * 采购策略税率取价
 */
public class PurPolicyTaxRatePricing extends AbstractPolicyTaxRatePricing {
	public PurPolicyTaxRatePricing(ISMServiceContext serviceContext) {
		super(serviceContext);
	}

	/**
	 * Fetched from the service context each time handlePricing runs.
	 */
	@Override
	protected AbstractPolicyPricingAssistant getPolicyAssistant() {
		return getServiceContext().getService(PurPolicyAssistant.class);
	}

}
