/*
 * Maps each source of a settlement price to a code from "0" to "6", with display names resolved
 * through EnumLang.
 */
package kd.scmc.iscc.ism.common.consts.enums;

import kd.scmc.iscc.ism.lang.EnumLang;

public enum SettlePriceSrcEnum {
    SETTLE_SALPOLICY("0"),// 供方销售价格
    SETTLE_PURPOLICY("1"),// 需方采购价格
    SRC_BILL("2"),// 明细取值
    SRC_ORDER("3"),// 结算报价
    SETTLE_COST("4"),// 供方成本价
    PLUGIN_CUSTOM("5"),// 自定义插件
    SPECIFY("6");// 指定
    private String value;

    private SettlePriceSrcEnum(String value) {
        this.value = value;
    }

    public String getName() {
        return EnumLang.getPriceLang(value);
    }

    public String getValue() {
        return value;
    }

    /**
     * Lists six codes in the order 2, 5, 4, 1, 0, 3; SPECIFY ("6") is not among them.
     */
    public static String[] getAllEnumValue() {
        return new String[] { SRC_BILL.getValue(), PLUGIN_CUSTOM.getValue(), SETTLE_COST.getValue(),
            SETTLE_PURPOLICY.getValue(), SETTLE_SALPOLICY.getValue(), SRC_ORDER.getValue() };
    }
}
