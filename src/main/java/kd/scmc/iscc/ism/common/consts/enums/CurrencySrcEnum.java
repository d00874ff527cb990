/*
 * Maps each source of a settlement currency to a stored code from "0" to "6" and gets its display
 * name through EnumLang.
 */
package kd.scmc.iscc.ism.common.consts.enums;

import kd.scmc.iscc.ism.lang.EnumLang;

public enum CurrencySrcEnum {
    SUP_SETTLE_BASE("0"),// 供应商内部结算参数
    DEM_SETTLE_BASE("1"),// 需求方内部结算参数
    INTER_CUSTOMER("2"),// 内部客户
    INTER_SUPPLIER("3"),// 内部供应商
    SRC_BILL("4"),// 需求单据
    SRC_ORDER("5"),// 结算对象带出
    SPECIFY("6");// 指定币种
    private String value;

    private CurrencySrcEnum(String value) {
        this.value = value;
    }

    public String getName() {
        return EnumLang.getCurrencyLang(value);
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns a new array of all seven codes in the order 2, 3, 0, 1, 6, 4, 5, not in declaration
     * order.
     */
    public static String[] getAllEnumValue() {
        return new String[] { INTER_CUSTOMER.getValue(), INTER_SUPPLIER.getValue(), SUP_SETTLE_BASE.getValue(),
            DEM_SETTLE_BASE.getValue(), SPECIFY.getValue(), SRC_BILL.getValue(), SRC_ORDER.getValue() };
    }
}
