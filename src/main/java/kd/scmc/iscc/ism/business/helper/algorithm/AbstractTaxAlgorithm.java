package kd.scmc.iscc.ism.business.helper.algorithm;

import java.math.BigDecimal;
import java.math.RoundingMode;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.utils.StringUtils;
import kd.scmc.iscc.ism.common.consts.enums.imenums.DiscountTypeEnum;
import kd.scmc.iscc.ism.common.consts.imconst.BigDecimalConstants;
import kd.scmc.iscc.ism.common.consts.imconst.SCMCBillConst;
import kd.scmc.iscc.ism.common.consts.imconst.SCMCBillEntryConst;

/**
 * 明细金额联动运算（含税）。
 * <p>
 * Uses the formulas of OrderBillAmountReCalHelper: a tax-inclusive bill (header istax) starts
 * from priceandtax and derives price, any other bill starts from price and derives priceandtax.
 * Discount type "A" (or "PERCENT" on finance bills) is a percent rate, "B" a discount per unit. Worked example: qty 10,
 * priceandtax 124.3, tax rate 13, tax-inclusive, precision 2 gives price 110, amountandtax
 * 1243.00, taxamount 143.00 and amount 1100.00.
 */
public abstract class AbstractTaxAlgorithm extends AbstractSimpleAlgorithm {

    /**
     * 单价精度
     */
    private static final int PRICE_PRECISION = BigDecimalConstants.PRECISION_DEFAUL_DB;

    private static final BigDecimal ONEHUNDRED = new BigDecimal(100);

    /**
     * Payable and receivable finance bills name the percent discount type "PERCENT".
     */
    private static final String DISCOUNT_PERCENT = "PERCENT";

    /**
     * Recalculates one row after pricing wrote its price, tax rate and discount, and refreshes the
     * header totals.
     *
     * @param rowIndex 分录行号（从0开始）
     */
    @Override
    protected void calByQty(int rowIndex) {
        BigDecimal qty = toDecimal(getValue(SCMCBillEntryConst.QTY, rowIndex)); // 数量
        BigDecimal price = toDecimal(getValue(SCMCBillEntryConst.PRICE, rowIndex)); // 无税单价
        BigDecimal priceAndTax = toDecimal(getValue(SCMCBillEntryConst.PRICEANDTAX, rowIndex)); // 含税单价
        // Tax rate is stored as a percent, so 13 becomes 0.13.
        BigDecimal taxRate = toDecimal(getValue(SCMCBillEntryConst.TAXRATE, rowIndex)).divide(ONEHUNDRED);
        boolean isTax = toBoolean(getValue(SCMCBillConst.ISTAX));
        // 折扣类型、折扣率
        Object discountTypeObj = getOptionalValue(SCMCBillEntryConst.DISCOUNTTYPE, rowIndex);
        String discountType = discountTypeObj == null ? null : String.valueOf(discountTypeObj);
        BigDecimal discountRate = toDecimal(getOptionalValue(SCMCBillEntryConst.DISCOUNTRATE, rowIndex));

        // 折扣金额（含税）
        BigDecimal discountAmount = BigDecimal.ZERO;
        BigDecimal amountAndTax;
        BigDecimal taxAmount;
        BigDecimal amount;
        if (isTax) {
            price = priceAndTax.divide(BigDecimal.ONE.add(taxRate), PRICE_PRECISION, RoundingMode.HALF_UP);
            BigDecimal grossAmount = qty.multiply(priceAndTax);
            if (DiscountTypeEnum.DISRATE.getValue().equals(discountType) || DISCOUNT_PERCENT.equals(discountType)) {
                // 折扣率，百分比，最大100
                BigDecimal rate = discountRate.min(ONEHUNDRED).divide(ONEHUNDRED);
                discountAmount = grossAmount.multiply(rate).setScale(amtPrecision, RoundingMode.HALF_UP);
                amountAndTax = grossAmount.subtract(discountAmount).setScale(amtPrecision, RoundingMode.HALF_UP);
            } else if (DiscountTypeEnum.UNITDIS.getValue().equals(discountType)) {
                // 单位折扣额，最大为含税单价
                BigDecimal unitDiscount = discountRate.min(priceAndTax);
                discountAmount = qty.multiply(unitDiscount).setScale(amtPrecision, RoundingMode.HALF_UP);
                amountAndTax = grossAmount.subtract(discountAmount).setScale(amtPrecision, RoundingMode.HALF_UP);
            } else {
                amountAndTax = grossAmount.setScale(amtPrecision, RoundingMode.HALF_UP);
            }
            taxAmount = amountAndTax.divide(BigDecimal.ONE.add(taxRate), PRICE_PRECISION, RoundingMode.HALF_UP)
                    .multiply(taxRate).setScale(amtPrecision, RoundingMode.HALF_UP);
            amount = amountAndTax.subtract(taxAmount).setScale(amtPrecision, RoundingMode.HALF_UP);
            setValue(SCMCBillEntryConst.PRICE, price, rowIndex);
        } else {
            // Derived without rounding, e.g. 100 * 1.13 = 113.
            priceAndTax = price.multiply(BigDecimal.ONE.add(taxRate));
            if (DiscountTypeEnum.DISRATE.getValue().equals(discountType) || DISCOUNT_PERCENT.equals(discountType)) {
                // The net amount discounts the tax-exclusive price; discountamount is taken on the
                // tax-inclusive price.
                BigDecimal rate = discountRate.min(ONEHUNDRED).divide(ONEHUNDRED);
                discountAmount = qty.multiply(priceAndTax).multiply(rate).setScale(amtPrecision,
                        RoundingMode.HALF_UP);
                amount = qty.multiply(price).multiply(BigDecimal.ONE.subtract(rate)).setScale(amtPrecision,
                        RoundingMode.HALF_UP);
            } else if (DiscountTypeEnum.UNITDIS.getValue().equals(discountType)) {
                // A per-unit discount on the tax-exclusive price is grossed up by the tax rate for
                // discountamount.
                BigDecimal unitDiscount = discountRate.min(price);
                discountAmount = qty.multiply(unitDiscount).multiply(BigDecimal.ONE.add(taxRate))
                        .setScale(amtPrecision, RoundingMode.HALF_UP);
                amount = qty.multiply(price.subtract(unitDiscount)).setScale(amtPrecision, RoundingMode.HALF_UP);
            } else {
                amount = qty.multiply(price).setScale(amtPrecision, RoundingMode.HALF_UP);
            }
            taxAmount = amount.multiply(taxRate).setScale(amtPrecision, RoundingMode.HALF_UP);
            amountAndTax = amount.add(taxAmount).setScale(amtPrecision, RoundingMode.HALF_UP);
            setValue(SCMCBillEntryConst.PRICEANDTAX, priceAndTax, rowIndex);
        }
        setValue(SCMCBillEntryConst.AMOUNTANDTAX, amountAndTax, rowIndex);
        setValue(SCMCBillEntryConst.TAXAMOUNT, taxAmount, rowIndex);
        setValue(SCMCBillEntryConst.AMOUNT, amount, rowIndex);
        setOptionalValue(SCMCBillEntryConst.DISCOUNTAMOUNT, discountAmount, rowIndex);

        // 本位币金额：按表头汇率换算
        BigDecimal curTaxAmount = toBaseCurrency(taxAmount);
        BigDecimal curAmount;
        BigDecimal curAmountAndTax;
        if (isTax) {
            curAmountAndTax = toBaseCurrency(amountAndTax);
            curAmount = curAmountAndTax.subtract(curTaxAmount);
        } else {
            curAmount = toBaseCurrency(amount);
            curAmountAndTax = curAmount.add(curTaxAmount);
        }
        setOptionalValue(SCMCBillEntryConst.CURTAXAMOUNT, curTaxAmount, rowIndex);
        setOptionalValue(SCMCBillEntryConst.CURAMOUNT, curAmount, rowIndex);
        setOptionalValue(SCMCBillEntryConst.CURAMOUNTANDTAX, curAmountAndTax, rowIndex);

        // 表头合计
        sumToHead(SCMCBillEntryConst.AMOUNT, SCMCBillConst.TOTALAMOUNT);
        sumToHead(SCMCBillEntryConst.TAXAMOUNT, SCMCBillConst.TOTALTAXAMOUNT);
        sumToHead(SCMCBillEntryConst.AMOUNTANDTAX, SCMCBillConst.TOTALALLAMOUNT);
    }

    /**
     * 可抵扣税额处理：可抵扣金额 = 本位币税额 * 可抵扣税率%，进项转出金额 = 本位币税额 - 可抵扣金额。
     * <p>
     * Bills whose rows lack the deductible fields (sales bills, for example) are left unchanged, as
     * are rows without a deductible rate. A row whose taxpayer type is set to anything but the
     * general taxpayer "1" cannot deduct, so its whole tax goes to intercostamt.
     *
     * @param bill 单据
     */
    protected void handleDeductibleRateBotp(DynamicObject bill) {
        if (bill == null) {
            return;
        }
        if (!isEntryField(bill, SCMCBillEntryConst.ENTRY_DEDUCTIBLERATE)
                || !isEntryField(bill, SCMCBillEntryConst.ENTRY_CURDEDUCTIBLEAMT)
                || !isEntryField(bill, SCMCBillEntryConst.ENTRY_INTERCOSTAMT)
                || !isEntryField(bill, SCMCBillEntryConst.CURTAXAMOUNT)) {
            return;
        }
        boolean hasTaxpayerType = isEntryField(bill, SCMCBillEntryConst.ENTRY_TAXPAYERTYPE);
        DynamicObjectCollection entries = bill.getDynamicObjectCollection(SCMCBillEntryConst.DT);
        if (entries == null) {
            return;
        }
        for (DynamicObject entry : entries) {
            Object rateObj = entry.get(SCMCBillEntryConst.ENTRY_DEDUCTIBLERATE);
            if (rateObj == null) {
                continue;
            }
            BigDecimal deductibleRate = toDecimal(rateObj).max(BigDecimal.ZERO).min(ONEHUNDRED);
            if (hasTaxpayerType) {
                String taxpayerType = entry.getString(SCMCBillEntryConst.ENTRY_TAXPAYERTYPE);
                if (StringUtils.isNotEmpty(taxpayerType)
                        && !SCMCBillEntryConst.ENTRY_GENERAL_TAXPAYER.equals(taxpayerType)) {
                    deductibleRate = BigDecimal.ZERO;
                }
            }
            BigDecimal curTaxAmount = toDecimal(entry.get(SCMCBillEntryConst.CURTAXAMOUNT));
            BigDecimal deductibleAmount = curTaxAmount.multiply(deductibleRate).divide(ONEHUNDRED)
                    .setScale(curAmtPrecision, RoundingMode.HALF_UP);
            entry.set(SCMCBillEntryConst.ENTRY_CURDEDUCTIBLEAMT, deductibleAmount);
            entry.set(SCMCBillEntryConst.ENTRY_INTERCOSTAMT, curTaxAmount.subtract(deductibleAmount));
        }
    }

    /**
     * True when the bill has the field on its billentry rows.
     */
    private static boolean isEntryField(DynamicObject bill, String key) {
        IDataEntityProperty property = bill.getDataEntityType().findProperty(key);
        return property != null && property.getParent() != null
                && SCMCBillEntryConst.DT.equals(property.getParent().getName());
    }
}
