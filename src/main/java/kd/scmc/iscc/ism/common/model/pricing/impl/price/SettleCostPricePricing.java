/*
 * Prices couple settle entries from cost quotes that SettleCostAsisstant supplies. It loads quotes
 * for the whole batch first, then reads each entry's price and currency. It logs a failure when
 * either is missing, and runs the zero-price check before writing.
 */
package kd.scmc.iscc.ism.common.model.pricing.impl.price;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.utils.StringUtils;
import kd.scmc.iscc.ism.common.model.ISMRequestContext;
import kd.scmc.iscc.ism.common.model.ISMServiceContext;
import kd.scmc.iscc.ism.common.model.assist.SettleCostAsisstant;
import kd.scmc.iscc.ism.common.model.log.PricingLogHandler;
import kd.scmc.iscc.ism.lang.PricingLang;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillEntriesModel;

/**
 * 表内成本价格
 *
 */
public class SettleCostPricePricing extends AbstractPricePricing {

	public SettleCostPricePricing(ISMServiceContext serviceContext) {
		super(serviceContext);
	}

	@Override
	public Set<Long> handlePricing(String pricingkey, Collection<CoupleSettleBillEntriesModel> models,
			ISMRequestContext context) {
		// Collects the ids of entries that received a price; entries that failed or were rejected
		// by the zero-price check are left out.
		Set<Long> ids = new HashSet<>(models.size());
		PricingLogHandler logHandler = context.getPricingLogHandler();

		SettleCostAsisstant scAssistant = getServiceContext().getSettleCostAssistant();
		// Loads data for every entry before the loop, so the per-entry quote lookups below work on
		// it.
		scAssistant.preLoad(models);
		for (CoupleSettleBillEntriesModel entryModel : models) {

			BigDecimal price = (BigDecimal) scAssistant.getQuoteValue(entryModel, "price");
			Long currencyId = (Long) scAssistant.getQuoteValue(entryModel, "settlecy");

			if (price == null || currencyId == null) {
				String failInfo = scAssistant.getFailInfo(entryModel);
				// The assistant's own reason takes priority; the generic price failure message is
				// used only when it gives none.
				if (StringUtils.isEmpty(failInfo)) {
					failInfo = PricingLang.priceFail();
				}
				logFailInfo(logHandler, entryModel.getId(), pricingkey, failInfo);
			} else {
				// 0价校验
				if (validateZeroPrice(pricingkey, logHandler, entryModel, price, price)) {
					// The unit defaults to 0L when the quote has none.
					Long unitId = scAssistant.getQuoteValue(entryModel, "unit", 0L);
					// A single cost price is written as both the tax-inclusive and tax-exclusive
					// price.
					setPriceAndLog(price, price, currencyId, unitId, entryModel, logHandler, pricingkey);
					ids.add(entryModel.getId());
				}
			}
		}
		return ids;
	}
}
