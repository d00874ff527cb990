/*
 * Skips the value write-back whenever the request's PricingFailMark custom parameter is Boolean
 * true.
 */
package kd.scmc.iscc.ism.business.action.impl.pricing;

public class PricingValueWriteBackAction extends ValueWriteBackAction {

	@Override
	protected boolean isSkipAction() {
		return super.isSkipAction() || isPricingFail();
	}

	protected boolean isPricingFail() {
		return Boolean.TRUE.equals(getReqContext().getCustomParam("PricingFailMark"));
	}
}
