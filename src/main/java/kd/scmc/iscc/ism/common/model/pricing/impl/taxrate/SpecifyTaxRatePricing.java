/*
 * Applies the tax rate fixed on the price rule entry attached to each settlement entry, with no
 * lookup elsewhere. Each entry either has the rule's rate ID written to it, gets a success log and
 * is added to the returned set, or receives a failure log.
 */
package kd.scmc.iscc.ism.common.model.pricing.impl.taxrate;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.scmc.iscc.ism.common.model.ISMRequestContext;
import kd.scmc.iscc.ism.common.model.ISMServiceContext;
import kd.scmc.iscc.ism.common.model.log.PricingLogHandler;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillEntriesModel;

/**
 * 指定税率计价
 */
public class SpecifyTaxRatePricing extends AbstractTaxRatePricing {
    public SpecifyTaxRatePricing(ISMServiceContext serviceContext) {
        super(serviceContext);
    }

    @Override
    public Set<Long> handlePricing(String pricingkey, Collection<CoupleSettleBillEntriesModel> models,
            ISMRequestContext context) {
        Set<Long> ids = new HashSet<>(models.size());
        PricingLogHandler logHandler = context.getPricingLogHandler();
        for (CoupleSettleBillEntriesModel model : models) {
            // Every entry is expected to carry a price rule entry, whose "taxrate" reference is
            // read directly.
            DynamicObject priceRuleEntry = model.getPriceRuleEntryObj();
            DynamicObject taxrate = priceRuleEntry.getDynamicObject("taxrate");
            long taxrateId = DynamicObjectUtil.getPkValue(taxrate);
            // A primary key of 0 is treated as the rule having no tax rate, so such an entry is
            // logged as a failure rather than written with ID 0.
            if (taxrateId == 0L) {
                String failReason = ResManager.loadKDString("取价规则没有设置税率。", "PriceRuleNotSetTaxRate", "scmc-iscc-ism");
                logFailInfo(logHandler, model.getId(), pricingkey, failReason);
            } else {
                setTaxRateAndLog(taxrateId, model, logHandler, pricingkey);
                ids.add(model.getId());
            }
        }
        return ids;
    }

}
