/*
 * Policy pricing for supply relationships: AbstractPolicyPricePricing does the work, and this
 * class supplies the PurPolicyAssistant taken from the service context.
 */
package kd.scmc.iscc.ism.common.model.pricing.impl.price;

import kd.scmc.iscc.ism.common.model.ISMServiceContext;
import kd.scmc.iscc.ism.common.model.assist.PurPolicyAssistant;

/**
 * 供应关系采购策略定价
 *
 */
public class SettlePurPolicyPricePricing extends AbstractPolicyPricePricing {

	public SettlePurPolicyPricePricing(ISMServiceContext serviceContext) {
		super(serviceContext);
	}

	@Override
	protected PurPolicyAssistant getPolicyAssistant() {
		return getServiceContext().getService(PurPolicyAssistant.class);
	}

}
