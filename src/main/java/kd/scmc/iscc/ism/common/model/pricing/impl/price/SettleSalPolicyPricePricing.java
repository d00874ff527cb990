/*
 * Policy pricing for demand relationships: AbstractPolicyPricePricing does the work, and this
 * class supplies the SalPolicyAssistant service.
 */
package kd.scmc.iscc.ism.common.model.pricing.impl.price;

import kd.scmc.iscc.ism.common.model.ISMServiceContext;
import kd.scmc.iscc.ism.common.model.assist.AbstractPolicyPricingAssistant;
import kd.scmc.iscc.ism.common.model.assist.SalPolicyAssistant;

/**
 * 需求关系销售策略定价
 *
 */
public class SettleSalPolicyPricePricing extends AbstractPolicyPricePricing {

	public SettleSalPolicyPricePricing(ISMServiceContext serviceContext) {
		super(serviceContext);
	}

	@Override
	protected AbstractPolicyPricingAssistant getPolicyAssistant() {
		// The declared return type is the abstract assistant, while the service context is asked
		// for the sales implementation.
		return getServiceContext().getService(SalPolicyAssistant.class);
	}
}
