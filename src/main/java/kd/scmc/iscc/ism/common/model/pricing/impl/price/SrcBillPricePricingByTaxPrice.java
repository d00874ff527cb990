/*
 * Variant of source-bill pricing that uses only the tax-inclusive price. Its override of the
 * six-argument setPriceAndLog forwards that price as both prices.
 */
package kd.scmc.iscc.ism.common.model.pricing.impl.price;

import java.math.BigDecimal;

import kd.scmc.iscc.ism.common.model.ISMServiceContext;
import kd.scmc.iscc.ism.common.model.log.PricingLogHandler;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillEntriesModel;

/**
 * 来源业务单据分录含税单价定价
 *
 */
public class SrcBillPricePricingByTaxPrice extends SrcBillPricePricing {

	public SrcBillPricePricingByTaxPrice(ISMServiceContext serviceContext) {
		super(serviceContext);
	}

	@Override
	protected void setPriceAndLog(BigDecimal taxprice, BigDecimal price, long currencyId,
			CoupleSettleBillEntriesModel model, PricingLogHandler logHandler, String pricingkey) {
		// Example: a tax price of 113 and a price of 100 reach the parent as 113 and 113.
		super.setPriceAndLog(taxprice, taxprice, currencyId, model, logHandler, pricingkey);
	}
}
