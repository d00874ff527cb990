package kd.scmc.iscc.ism.business.helper.algorithm;

import java.math.BigDecimal;
import java.math.RoundingMode;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.business.helper.CurrencyHelper;
import kd.scmc.iscc.ism.common.consts.imconst.BigDecimalConstants;
import kd.scmc.iscc.ism.common.consts.imconst.SCMCBillConst;
import kd.scmc.iscc.ism.common.consts.imconst.SCMCBillEntryConst;

/**
 * 明细金额联动运算（不含税）。
 * <p>
 * Subclasses give access to one bill: header fields by key, entry fields by key and row index.
 * A row's amount is its quantity times its unit price, rounded to the amount precision of the
 * settlement currency; the base-currency amount and the header total follow where the bill has
 * those fields.
 */
public abstract class AbstractSimpleAlgorithm {

    /**
     * 汇率换算方式：1 除，其他 乘（与 OrderBillAmountReCalHelper 相同的单据头字段）
     */
    private static final String EXCHANGETYPE = "exchangetype";

    /**
     * 币别金额精度
     */
    private static final String AMTPRECISION = "amtprecision";

    /**
     * 金额精度，和结算币别中定义的金额精度保持一致
     */
    protected int amtPrecision = BigDecimalConstants.PRECISION_DEFAUL_DB;

    /**
     * 本位币金额精度，和本位币中定义的金额精度保持一致
     */
    protected int curAmtPrecision = BigDecimalConstants.PRECISION_DEFAUL_DB;

    /**
     * 设置单据头字段值
     */
    public abstract void setValue(String key, Object value);

    /**
     * 设置分录（billentry）第entryIndex行的字段值
     */
    public abstract void setValue(String key, Object value, int entryIndex);

    /**
     * 获取单据头字段值
     */
    public abstract Object getValue(String key);

    /**
     * 获取分录（billentry）第entryIndex行的字段值
     */
    public abstract Object getValue(String key, int entryIndex);

    /**
     * 分录行数
     */
    protected abstract int getEntrySize();

    /**
     * 按结算币别(settlecurrency)初始化金额精度
     */
    protected void initPrecision() {
        initPrecision(SCMCBillConst.SETTLECURRENCY);
    }

    /**
     * Amounts take the amtprecision of the currency in currencyKey and base-currency amounts that
     * of the header currency. A missing currency, or one without amtprecision, keeps scale 10, as
     * in OrderBillAmountReCalHelper.
     *
     * @param currencyKey 用于初始化精度的币别字段标识
     */
    protected void initPrecision(String currencyKey) {
        amtPrecision = getAmtPrecision(getOptionalValue(currencyKey));
        curAmtPrecision = getAmtPrecision(getOptionalValue(SCMCBillConst.CURRENCY));
    }

    /**
     * Recalculates one row from its quantity. There is no tax here, so a tax-inclusive bill,
     * whose pricing wrote priceandtax, takes that value as its price.
     *
     * @param rowIndex 分录行号（从0开始）
     */
    protected void calByQty(int rowIndex) {
        BigDecimal qty = toDecimal(getValue(SCMCBillEntryConst.QTY, rowIndex));
        BigDecimal price = toDecimal(getValue(SCMCBillEntryConst.PRICE, rowIndex));
        if (toBoolean(getOptionalValue(SCMCBillConst.ISTAX))) {
            // A bill without priceandtax keeps its price.
            Object priceAndTax = getOptionalValue(SCMCBillEntryConst.PRICEANDTAX, rowIndex);
            if (priceAndTax != null) {
                price = toDecimal(priceAndTax);
                setValue(SCMCBillEntryConst.PRICE, price, rowIndex);
            }
        }
        // 金额 = 数量 * 单价
        BigDecimal amount = qty.multiply(price).setScale(amtPrecision, RoundingMode.HALF_UP);
        setValue(SCMCBillEntryConst.AMOUNT, amount, rowIndex);
        // 本位币金额
        setOptionalValue(SCMCBillEntryConst.CURAMOUNT, toBaseCurrency(amount), rowIndex);
        // 表头合计
        sumToHead(SCMCBillEntryConst.AMOUNT, SCMCBillConst.TOTALAMOUNT);
    }

    /**
     * Converts a settlement-currency amount with the header exchange rate (1 when empty) and the
     * header exchange type, at the base-currency precision.
     */
    protected BigDecimal toBaseCurrency(BigDecimal amount) {
        Object rateObj = getOptionalValue(SCMCBillConst.EXCHANGERATE);
        BigDecimal exChangeRate = rateObj == null ? BigDecimalConstants.EXCHANGERATE_DEFAULT : toDecimal(rateObj);
        Object typeObj = getOptionalValue(EXCHANGETYPE);
        String exchangeType = typeObj == null ? null : String.valueOf(typeObj);
        return CurrencyHelper.exrateExchange(amount, exchangeType, exChangeRate, curAmtPrecision);
    }

    /**
     * Writes the sum of an entry field over all rows to a header field, if the bill has it. It
     * runs after every row, so the total is complete once the last row is done.
     */
    protected void sumToHead(String entryKey, String headKey) {
        BigDecimal total = BigDecimal.ZERO;
        int entrySize = getEntrySize();
        for (int i = 0; i < entrySize; i++) {
            total = total.add(toDecimal(getValue(entryKey, i)));
        }
        setOptionalValue(headKey, total);
    }

    /**
     * Reads a header field that not every bill type has; a bill without it reads as null.
     */
    protected Object getOptionalValue(String key) {
        try {
            return getValue(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Reads an entry field that not every bill type has; a bill without it reads as null.
     */
    protected Object getOptionalValue(String key, int rowIndex) {
        try {
            return getValue(key, rowIndex);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Writes a header field only where the bill type has it.
     */
    protected void setOptionalValue(String key, Object value) {
        try {
            setValue(key, value);
        } catch (RuntimeException e) {
            // 单据没有该字段，不处理
        }
    }

    /**
     * Writes an entry field only where the bill type has it.
     */
    protected void setOptionalValue(String key, Object value, int rowIndex) {
        try {
            setValue(key, value, rowIndex);
        } catch (RuntimeException e) {
            // 单据没有该字段，不处理
        }
    }

    /**
     * Empty values count as zero.
     */
    protected static BigDecimal toDecimal(Object value) {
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

    protected static boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && Boolean.parseBoolean(String.valueOf(value));
    }

    private static int getAmtPrecision(Object currency) {
        if (currency instanceof DynamicObject) {
            DynamicObject currencyObj = (DynamicObject) currency;
            if (currencyObj.get(AMTPRECISION) != null) {
                return currencyObj.getInt(AMTPRECISION);
            }
        }
        return BigDecimalConstants.PRECISION_DEFAUL_DB;
    }
}
