/*
 * Prices each entry with the fixed price on its matched price rule entry. Entries that pass the
 * zero-price check are recorded in the returned id set.
 */
package kd.scmc.iscc.ism.common.model.pricing.impl.price;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.common.model.ISMRequestContext;
import kd.scmc.iscc.ism.common.model.ISMServiceContext;
import kd.scmc.iscc.ism.common.model.log.PricingLogHandler;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillEntriesModel;

/**
 * 关系规则指定定价
 *
 */
public class SpecifyPricePricing extends AbstractPricePricing {

	public SpecifyPricePricing(ISMServiceContext serviceContext) {
		super(serviceContext);
	}

	@Override
	public Set<Long> handlePricing(String pricingkey, Collection<CoupleSettleBillEntriesModel> models,
			ISMRequestContext context) {
		Set<Long> ids = new HashSet<>(models.size());
		PricingLogHandler logHandler = context.getPricingLogHandler();

		for (CoupleSettleBillEntriesModel model : models) {
			DynamicObject priceRuleEntryObj = model.getPriceRuleEntryObj();
			// The rule entry is dereferenced without a null check, so every entry here must
			// already have a matched rule entry.
			BigDecimal price = priceRuleEntryObj.getBigDecimal("price");
			if (validateZeroPrice(pricingkey, logHandler, model, price, price)) {
				// The rule price serves as both tax-inclusive and tax-exclusive price; the
				// currency comes from the settle bill itself, and no unit is passed.
				setPriceAndLog(price, model.getBillModel().getSettleCurrencyId(), model, logHandler, pricingkey);
				ids.add(model.getId());
			}
		}
		return ids;
	}
}
