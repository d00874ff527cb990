/*
 * Maps each source of a tax rate to a code from "0" to "7", with display names resolved through
 * EnumLang.
 */
package kd.scmc.iscc.ism.common.consts.enums;

import kd.scmc.iscc.ism.lang.EnumLang;

public enum TaxSrcEnum {

    INTER_CUSTOMER("0"),// 内部客户
    INTER_SUPPLIER("1"),// 内部供应商
    SAL_PRICEPOLICY("2"),// 供方销售政策
    PUR_PRICEPOLICY("3"),// 需方采购政策
    SRC_BILL("4"),// 需求单据
    SRC_ORDER("5"),// 结算对象带出
    SPECIFY("6"),// 指定
    MATERIAL("7");// 物料
    private String value;

    private TaxSrcEnum(String value) {
        this.value = value;
    }

    public String getName() {
        return EnumLang.getTaxLang(value);
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns seven codes, "0" to "6", in declaration order; MATERIAL ("7") is not among them.
     */
    public static String[] getAllEnumValue() {
        return new String[] { INTER_CUSTOMER.getValue(), INTER_SUPPLIER.getValue(), SAL_PRICEPOLICY.getValue(),
            PUR_PRICEPOLICY.getValue(), SRC_BILL.getValue(), SRC_ORDER.getValue(), SPECIFY.getValue() };
    }
}
