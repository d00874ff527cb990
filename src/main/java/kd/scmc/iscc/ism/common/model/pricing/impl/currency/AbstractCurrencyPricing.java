/*
 * Base for settlement-currency algorithms that work on coupled demand/supply bill pairs. Each
 * subclass picks a currency id per pair and calls setCurrencyAndLog, which writes it onto the
 * model and logs success under "currency", the same type getPricingType returns, so failures
 * logged through logFailInfo line up with successes. isCurrentTenant lets subclasses separate
 * pairs whose side lives in another tenant from those resolved locally.
 */
package kd.scmc.iscc.ism.common.model.pricing.impl.currency;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.common.model.ISMServiceContext;
import kd.scmc.iscc.ism.common.model.log.PricingLogHandler;
import kd.scmc.iscc.ism.common.model.pricing.impl.AbstractPricing;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillsModel;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;

/**
 * @Description 结算币别取值抽象类
 */
public abstract class AbstractCurrencyPricing extends AbstractPricing<CoupleSettleBillsModel> {

    // 当前租户
    private static String tenantId = null;

    // 当前账号
    private static String accountId = null;


    public AbstractCurrencyPricing(ISMServiceContext serviceContext) {
        super(serviceContext);
    }

    protected void setCurrencyAndLog(DynamicObject currency,
                                     CoupleSettleBillsModel model,
                                     PricingLogHandler logHandler,
                                     String pricingkey) {
        // Reduces the currency object to its primary key and delegates, so both overloads share
        // one write-and-log path.
        setCurrencyAndLog(DynamicObjectUtil.getPkValue(currency), model, logHandler, pricingkey);
    }

    protected void setCurrencyAndLog(long currencyId,
                                     CoupleSettleBillsModel model,
                                     PricingLogHandler logHandler,
                                     String pricingkey) {
        // The model is changed before the success entry is logged; callers add the bill id to
        // their result set only after this returns.
        model.setSettleCurrencyId(currencyId);
        logHandler.logSuccessInfo("currency", model.getId(), pricingkey, currencyId);
    }

    @Override
    public String getPricingType() {
        return "currency";
    }

    public boolean isCurrentTenant(SettleBillModel settleBillModel) {
        // A null side model counts as local, so it is routed to the local lookup rather than the
        // cross-tenant call.
        return settleBillModel == null || !settleBillModel.isCTBill();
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
