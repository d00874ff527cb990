/*
 * Prices couple settlement entries from a price policy that the subclass supplies through
 * getPolicyAssistant. The assistant preloads all models in one call, and each model's quoted
 * tax-inclusive price, price, settlement currency and unit are then read from it. An entry with
 * neither price logs the assistant's failure text, or a generic text if that is empty. Zero prices
 * are checked further by validateZeroPrice before anything is written.
 */
package kd.scmc.iscc.ism.common.model.pricing.impl.price;

import java.math.BigDecimal;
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
 * @Description 按取价政策取价
 */
public abstract class AbstractPolicyPricePricing extends AbstractPricePricing {
    public AbstractPolicyPricePricing(ISMServiceContext serviceContext) {
        super(serviceContext);
    }

    @Override
    public Set<Long> handlePricing(String pricingkey, Collection<CoupleSettleBillEntriesModel> models, ISMRequestContext context) {
        Set<Long> ids = new HashSet<Long>(models.size());
        PricingLogHandler logHandler = context.getPricingLogHandler();
        AbstractPolicyPricingAssistant policyService = getPolicyAssistant();
        // Called once for the whole batch, before any quote is read.
        policyService.preLoad(models);
        for (CoupleSettleBillEntriesModel model : models) {
            BigDecimal taxprice = (BigDecimal) policyService.getQuoteValue(model, "priceandtax");
            BigDecimal price = (BigDecimal) policyService.getQuoteValue(model, "price");
            if (taxprice == null && price == null) {
                String failInfo = policyService.getFailInfo(model);
                if (StringUtils.isEmpty(failInfo)) {
                    failInfo = PricingLang.priceFail();
                }
                logHandler.logFailInfo("price", model.getId(),
                        pricingkey, failInfo);
                continue;
            }
            if (validateZeroPrice(pricingkey, logHandler, model, taxprice, price)) {
                Long settlecy = (Long) policyService.getQuoteValue(model, "settlecy");
                // A missing or zero quoted currency falls back to the settlement currency of the
                // entry's bill; for example, a quote without settlecy on a bill settled in
                // currency 7 is priced in 7.
                if (settlecy == null || settlecy.equals(0l)) {
                    settlecy = model.getBillModel().getSettleCurrencyId();
                }
                // The unit defaults to 0 when the quote has none.
                Long unitId = policyService.getQuoteValue(model, "unit", 0l);
                setPriceAndLog(taxprice, price, settlecy, unitId, model, logHandler, pricingkey);
                ids.add(model.getId());
            }
        }
        return ids;
    }

    protected abstract AbstractPolicyPricingAssistant getPolicyAssistant();

}
