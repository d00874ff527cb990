/*
 * Variant of source-bill pricing that ignores the tax-inclusive price. Its override of the
 * six-argument setPriceAndLog forwards the unit price as both prices.
 */
package kd.scmc.iscc.ism.common.model.pricing.impl.price;

import java.math.BigDecimal;

import kd.scmc.iscc.ism.common.model.ISMServiceContext;
import kd.scmc.iscc.ism.common.model.log.PricingLogHandler;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillEntriesModel;

/**
 * 来源业务单据分录单价定价,含税单价也取单价
 *
 */
public class SrcBillPricePricingByPrice extends SrcBillPricePricing {

	public SrcBillPricePricingByPrice(ISMServiceContext serviceContext) {
		super(serviceContext);
	}

	@Override
	protected void setPriceAndLog(BigDecimal taxprice, BigDecimal price, long currencyId,
			CoupleSettleBillEntriesModel model, PricingLogHandler logHandler, String pricingkey) {
		// Example: a tax price of 113 and a price of 100 reach the parent as 100 and 100.
		super.setPriceAndLog(price, price, currencyId, model, logHandler, pricingkey);
	}
}
