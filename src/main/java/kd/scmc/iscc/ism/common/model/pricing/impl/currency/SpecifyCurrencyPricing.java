/*
 * Takes each pair's settlement currency from the currency on the pricing rule entry attached to
 * the pair, with no organization lookup and no cross-tenant split. Bills whose rule has no
 * currency are logged and left out of the returned id set.
 */
package kd.scmc.iscc.ism.common.model.pricing.impl.currency;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.scmc.iscc.ism.common.model.ISMRequestContext;
import kd.scmc.iscc.ism.common.model.ISMServiceContext;
import kd.scmc.iscc.ism.common.model.log.PricingLogHandler;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillsModel;

/**
 * @Description 指定币别取值算法，取取价规则分录上设置的币别
 */
public class SpecifyCurrencyPricing extends AbstractCurrencyPricing {

	public SpecifyCurrencyPricing(ISMServiceContext serviceContext) {
		super(serviceContext);
	}

	@Override
	public Set<Long> handlePricing(String pricingkey,
								   Collection<CoupleSettleBillsModel> models,
								   ISMRequestContext context) {
		Set<Long> ids = new HashSet<>(models.size());
		PricingLogHandler logHandler = context.getPricingLogHandler();
		for (CoupleSettleBillsModel model : models) {
			long billId = model.getId();
			DynamicObject priceRuleObj = model.getPriceRuleObj();
			// Only the first entry of the rule's entryentity collection is read, so each pair
			// needs a price rule object with at least one entry here.
			DynamicObjectCollection billPrCols = priceRuleObj.getDynamicObjectCollection("entryentity");
			DynamicObject priceRuleEntry = billPrCols.get(0);
			DynamicObject currency = priceRuleEntry.getDynamicObject("currencyinfo");
			long currencyId = DynamicObjectUtil.getPkValue(currency);
			// A currency id of zero is treated as no currency on the rule.
			if (currencyId == 0) {
				String failReason = ResManager.loadKDString("取价规则没有设置币别。",
						"PriceRuleNotSetCurrency",
						"scmc-iscc-ism", new Object[0]);
				this.logFailInfo(logHandler, billId, pricingkey, failReason);
				continue;
			}
			setCurrencyAndLog(currencyId, model, logHandler, pricingkey);
			ids.add(billId);
		}

		return ids;
	}
}
