/*
 * Policy-based tax-rate pricing whose "taxrateid" quotes come from the sales policy assistant,
 * SalPolicyAssistant.
 */
package kd.scmc.iscc.ism.common.model.pricing.impl.taxrate;

import kd.scmc.iscc.ism.common.model.ISMServiceContext;
import kd.scmc.iscc.ism.common.model.assist.AbstractPolicyPricingAssistant;
import kd.scmc.iscc.ism.common.model.assist.SalPolicyAssistant;

/**
 * 销售策略税率取价
 */
public class SalPolicyTaxRatePricing extends AbstractPolicyTaxRatePricing {
	public SalPolicyTaxRatePricing(ISMServiceContext serviceContext) {
		super(serviceContext);
	}

	/**
	 * Fetched from the service context each time handlePricing runs.
	 */
	@Override
	protected AbstractPolicyPricingAssistant getPolicyAssistant() {
		return getServiceContext().getService(SalPolicyAssistant.class);
	}

}
