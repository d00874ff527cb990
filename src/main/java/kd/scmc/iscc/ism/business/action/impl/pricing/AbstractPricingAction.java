/*
 * Base for pricing actions that adds two skip reasons: no paired bills in the request, or an
 * earlier pricing failure. The failure mark is kept as a request custom parameter, so every later
 * pricing action on the same request sees it.
 */
package kd.scmc.iscc.ism.business.action.impl.pricing;

import kd.scmc.iscc.ism.business.action.AbstractSettleAction;

public abstract class AbstractPricingAction extends AbstractSettleAction {

    /**
     * 跳过的条件
     *
     */
    @Override
    protected boolean isSkipAction() {
        return super.isSkipAction()
                // 如果都没有匹配到成功的
                || getReqContext().getSupDemBillInfos().isEmpty()
                || isPricingFail();
    }

    /**
     * 标记已经执行了计价异常
     *
     */
    protected void markPricingFail() {
        getReqContext().putCustomParam("PricingFailMark", Boolean.TRUE);
    }

    protected boolean isPricingFail() {
        return Boolean.TRUE.equals(getReqContext().getCustomParam("PricingFailMark"));
    }
}
