/*
 * Common base for pricing rules that fill prices on couple settlement entries; it reports the
 * pricing type "price". The setPriceAndLog overloads narrow step by step to the full form. A
 * currency object becomes its primary key, a single price is used as both the tax-inclusive and
 * the plain price, and a missing unit becomes 0. validateZeroPrice lets subclasses reject zero
 * prices unless the entry's price rule allows them.
 */
package kd.scmc.iscc.ism.common.model.pricing.impl.price;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.common.model.ISMServiceContext;
import kd.scmc.iscc.ism.common.model.log.PricingLogHandler;
import kd.scmc.iscc.ism.common.model.pricing.impl.AbstractPricing;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.lang.PricingLang;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillEntriesModel;

/**
 * @Description 按价格类型取价的统一父类
 */
public abstract class AbstractPricePricing extends AbstractPricing<CoupleSettleBillEntriesModel> {
    public AbstractPricePricing(ISMServiceContext serviceContext) {
        super(serviceContext);
    }

    protected void setPriceAndLog(BigDecimal price, DynamicObject currency, CoupleSettleBillEntriesModel model,
                                  PricingLogHandler logHandler, String pricingkey) {
        setPriceAndLog(price, DynamicObjectUtil.getPkValue(currency).longValue(), model, logHandler, pricingkey);
    }

    protected void setPriceAndLog(BigDecimal price, long currencyId, CoupleSettleBillEntriesModel model,
                                  PricingLogHandler logHandler, String pricingkey) {
        setPriceAndLog(price, price, currencyId, model, logHandler, pricingkey);
    }

    protected void setPriceAndLog(BigDecimal taxprice, BigDecimal price, long currencyId, CoupleSettleBillEntriesModel model,
                                  PricingLogHandler logHandler, String pricingkey) {
        setPriceAndLog(taxprice, price, currencyId, 0l, model, logHandler, pricingkey);
    }

    /**
     * A null model is ignored silently, and when both prices are null a failure is logged and
     * nothing is written. When only one price is null it is copied from the other, so a tax price
     * of 113 with a null price stores 113 for both.
     */
    protected void setPriceAndLog(BigDecimal taxprice, BigDecimal price, long currencyId, long unitId,
                                  CoupleSettleBillEntriesModel model, PricingLogHandler logHandler, String pricingkey) {
        if (model == null) {
            return;
        }
        if (taxprice == null && price == null) {
            logHandler.logFailInfo("price", model.getId(), pricingkey, PricingLang.priceIsNull());
            return;
        }
        if (taxprice == null) {
            taxprice = price;
        }
        if (price == null) {
            price = taxprice;
        }
        model.setPriceUnit(unitId);
        model.setRePrice(price);
        model.setRePriceWithTax(taxprice);
        model.setPriceCurrencyId(currencyId);
        logHandler.logSuccessInfo("price", model.getId(), pricingkey, price);
    }

    @Override
    public String getPricingType() {
        return "price";
    }

    /**
     * Returns false and logs a failure only when the rule's pricezero flag is off and each price
     * is null or numerically zero. compareTo is used so that 0.00 counts as zero.
     */
    protected boolean validateZeroPrice(String pricingkey, PricingLogHandler logHandler, CoupleSettleBillEntriesModel model, BigDecimal taxprice, BigDecimal price) {
        boolean isPriceZero = model.getPriceRuleEntryObj().getBoolean("pricezero");
        if (!isPriceZero &&
                (taxprice == null || taxprice.compareTo(BigDecimal.ZERO) == 0) && (price == null || price.compareTo(BigDecimal.ZERO) == 0)) {
            String failReason = PricingLang.priceIsZero();
            logFailInfo(logHandler, model.getId(), pricingkey, failReason);
            return false;
        }
        return true;
    }
}
