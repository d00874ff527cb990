package kd.scmc.iscc.ism.business.helper.recalprice.arap;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.scmc.iscc.ism.business.helper.CurrencyHelper;
import kd.scmc.iscc.ism.business.helper.recalprice.OrderBillAmountReCalHelper;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;

/**
 * <pre>
 * 描述
 * 		财务应付单金额核算类
 * </pre>
 * The finance bill uses the field names of the other bills this module recalculates: entry
 * billentry with qty, price, priceandtax, taxrate, discounttype, discountrate, amount, taxamount
 * and amountandtax; header istax, exchangerate, settlecurrency and currency. Its percent discount
 * type is "PERCENT". Fields that are not on the bill (base-currency amounts, totals, org, rate
 * table, rate date) are skipped.
 */
public class ApBillAmountReCalHelper {
    private static Log logger = LogFactory.getLog(ApBillAmountReCalHelper.class);

    /**
     * 单据体
     */
    private static final String ENTRY = "billentry";

    /**
     * 财务应付/应收单的折扣方式：折扣率（百分比）
     */
    private static final String DISCOUNT_PERCENT = "PERCENT";

    private static final BigDecimal ONEHUNDRED = new BigDecimal(100);

    /**
     * 默认精度
     */
    private static final int DEFAULT_PRECISION = 10;

    /**
     * 应付单金额重算：
     * 1、按组织补全缺失的本位币、汇率表；2、汇率为空或为0时按汇率日期取汇率；3、按公式计算金额。
     */
    public static void apBillAmountReCal(DynamicObject bill) {
        if (bill == null) {
            return;
        }
        if (bill.getDataEntityType().findProperty(ENTRY) == null) {
            logger.info("---------------------- apBillAmountReCal : no entry " + ENTRY + " on "
                    + bill.getDataEntityType().getName());
            return;
        }
        DynamicObject settleCurrency = getHeadObject(bill, "settlecurrency"); // 结算币别
        DynamicObject currency = getHeadObject(bill, "currency"); // 本位币
        DynamicObject exRateTable = getHeadObject(bill, "exratetable"); // 汇率表
        // 1、 组织相关信息填充
        DynamicObject org = getHeadObject(bill, "org");
        Long orgId = org == null ? null : DynamicObjectUtil.getPkValue(org);
        if (orgId != null && orgId != 0L) {
            if (currency == null && isHeadField(bill, "currency")) {
                currency = OrderBillAmountReCalHelper.getCurrency(orgId);
                bill.set("currency", currency);
            }
            if (exRateTable == null && isHeadField(bill, "exratetable")) {
                exRateTable = OrderBillAmountReCalHelper.getExRateTable(orgId);
                bill.set("exratetable", exRateTable);
            }
        }

        // 2、获取汇率
        BigDecimal exChangeRate = bill.getBigDecimal("exchangerate");
        if (exChangeRate == null || exChangeRate.compareTo(BigDecimal.ZERO) == 0) {
            Date exRateDate = isHeadField(bill, "exratedate") ? bill.getDate("exratedate") : null;
            if (currency != null && settleCurrency != null && exRateTable != null && exRateDate != null) {
                exChangeRate = OrderBillAmountReCalHelper.getExChangeRate(DynamicObjectUtil.getPkValue(settleCurrency),
                        DynamicObjectUtil.getPkValue(currency), DynamicObjectUtil.getPkValue(exRateTable), exRateDate);
                // A rate the table does not have leaves the bill's rate as it was.
                if (exChangeRate != null) {
                    bill.set("exchangerate", exChangeRate);
                }
            }
        }
        // 3、根据公式计算金额
        calculateAmount4WholeBill(bill);
    }

    /**
     * 整单计算金额：逐行计算后汇总表头合计（单据有合计字段时）
     */
    private static void calculateAmount4WholeBill(DynamicObject bill) {
        BigDecimal totalAllAmount = BigDecimal.ZERO;
        BigDecimal totalTaxAmount = BigDecimal.ZERO;
        BigDecimal totalAmount = BigDecimal.ZERO;

        boolean isTax = bill.getBoolean("istax");
        // 金额精度，和结算币别中定义的金额精度保持一致；本位币金额精度，和本位币保持一致
        int precision = getAmtPrecision(getHeadObject(bill, "settlecurrency"));
        int curPrecision = getAmtPrecision(getHeadObject(bill, "currency"));
        BigDecimal exChangeRate = bill.getBigDecimal("exchangerate");
        if (exChangeRate == null) {
            exChangeRate = BigDecimal.ONE;
        }
        String exchangeType = isHeadField(bill, "exchangetype") ? bill.getString("exchangetype") : null;
        boolean hasDiscount = isEntryField(bill, "discounttype") && isEntryField(bill, "discountrate");
        boolean hasDiscountAmount = isEntryField(bill, "discountamount");
        boolean hasCurAmount = isEntryField(bill, "curamount") && isEntryField(bill, "curtaxamount")
                && isEntryField(bill, "curamountandtax");

        DynamicObjectCollection entrys = bill.getDynamicObjectCollection(ENTRY);
        for (DynamicObject entryInfo : entrys) {
            BigDecimal qty = toDecimal(entryInfo.get("qty")); // 数量
            BigDecimal price = toDecimal(entryInfo.get("price")); // 无税单价
            BigDecimal priceAndTax = toDecimal(entryInfo.get("priceandtax")); // 含税单价
            // Tax rate is stored as a percent, so 13 becomes 0.13.
            BigDecimal taxRate = toDecimal(entryInfo.get("taxrate")).divide(ONEHUNDRED);
            // 折扣率（百分比，最大100），仅折扣方式为 PERCENT 时生效
            BigDecimal discountRate = BigDecimal.ZERO;
            if (hasDiscount && DISCOUNT_PERCENT.equals(entryInfo.getString("discounttype"))) {
                discountRate = toDecimal(entryInfo.get("discountrate")).min(ONEHUNDRED).divide(ONEHUNDRED);
            }

            BigDecimal discountAmount; // 折扣金额（含税）
            BigDecimal amountAndTax;
            BigDecimal taxAmount;
            BigDecimal amount;
            if (isTax) {
                price = priceAndTax.divide(BigDecimal.ONE.add(taxRate), 10, RoundingMode.HALF_UP);
                BigDecimal grossAmount = qty.multiply(priceAndTax);
                discountAmount = grossAmount.multiply(discountRate).setScale(precision, RoundingMode.HALF_UP);
                amountAndTax = grossAmount.subtract(discountAmount).setScale(precision, RoundingMode.HALF_UP);
                taxAmount = amountAndTax.divide(BigDecimal.ONE.add(taxRate), 10, RoundingMode.HALF_UP)
                        .multiply(taxRate).setScale(precision, RoundingMode.HALF_UP);
                amount = amountAndTax.subtract(taxAmount).setScale(precision, RoundingMode.HALF_UP);
                entryInfo.set("price", price);
            } else {
                priceAndTax = price.multiply(BigDecimal.ONE.add(taxRate));
                // The net amount discounts the tax-exclusive price, while discountamount is taken
                // on the tax-inclusive price, as for orders.
                discountAmount = qty.multiply(priceAndTax).multiply(discountRate).setScale(precision,
                        RoundingMode.HALF_UP);
                amount = qty.multiply(price).multiply(BigDecimal.ONE.subtract(discountRate)).setScale(precision,
                        RoundingMode.HALF_UP);
                taxAmount = amount.multiply(taxRate).setScale(precision, RoundingMode.HALF_UP);
                amountAndTax = amount.add(taxAmount).setScale(precision, RoundingMode.HALF_UP);
                entryInfo.set("priceandtax", priceAndTax);
            }
            entryInfo.set("amountandtax", amountAndTax);
            entryInfo.set("amount", amount);
            entryInfo.set("taxamount", taxAmount);
            if (hasDiscountAmount) {
                entryInfo.set("discountamount", discountAmount);
            }
            // 本位币金额
            if (hasCurAmount) {
                BigDecimal curTaxAmount = CurrencyHelper.exrateExchange(taxAmount, exchangeType, exChangeRate,
                        curPrecision);
                BigDecimal curAmountAndTax;
                BigDecimal curAmount;
                if (isTax) {
                    curAmountAndTax = CurrencyHelper.exrateExchange(amountAndTax, exchangeType, exChangeRate,
                            curPrecision);
                    curAmount = curAmountAndTax.subtract(curTaxAmount);
                } else {
                    curAmount = CurrencyHelper.exrateExchange(amount, exchangeType, exChangeRate, curPrecision);
                    curAmountAndTax = curAmount.add(curTaxAmount);
                }
                entryInfo.set("curamountandtax", curAmountAndTax);
                entryInfo.set("curamount", curAmount);
                entryInfo.set("curtaxamount", curTaxAmount);
            }

            totalAllAmount = totalAllAmount.add(amountAndTax);
            totalAmount = totalAmount.add(amount);
            totalTaxAmount = totalTaxAmount.add(taxAmount);
        }
        // 表头合计
        setHeadValue(bill, "totalallamount", totalAllAmount);
        setHeadValue(bill, "totalamount", totalAmount);
        setHeadValue(bill, "totaltaxamount", totalTaxAmount);
    }

    /**
     * A missing currency, or one without amtprecision, keeps scale 10.
     */
    private static int getAmtPrecision(DynamicObject currency) {
        if (currency != null && currency.get("amtprecision") != null) {
            return currency.getInt("amtprecision");
        }
        return DEFAULT_PRECISION;
    }

    /**
     * Null when the bill has no such header field or it is empty.
     */
    private static DynamicObject getHeadObject(DynamicObject bill, String key) {
        return isHeadField(bill, key) ? bill.getDynamicObject(key) : null;
    }

    private static void setHeadValue(DynamicObject bill, String key, Object value) {
        if (isHeadField(bill, key)) {
            bill.set(key, value);
        }
    }

    private static boolean isHeadField(DynamicObject bill, String key) {
        IDataEntityProperty property = bill.getDataEntityType().findProperty(key);
        return property != null && property.getParent() != null
                && bill.getDataEntityType().getName().equals(property.getParent().getName());
    }

    private static boolean isEntryField(DynamicObject bill, String key) {
        IDataEntityProperty property = bill.getDataEntityType().findProperty(key);
        return property != null && property.getParent() != null && ENTRY.equals(property.getParent().getName());
    }

    /**
     * Empty values count as zero.
     */
    private static BigDecimal toDecimal(Object value) {
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof Number) {
            return new BigDecimal(value.toString());
        }
        if (value instanceof String && !((String) value).trim().isEmpty()) {
            return new BigDecimal(((String) value).trim());
        }
        return BigDecimal.ZERO;
    }
}
