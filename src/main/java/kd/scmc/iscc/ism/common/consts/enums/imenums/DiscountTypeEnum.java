/*
 * Defines discount types keyed by stored code, with a lookup from code back to constant.
 */
package kd.scmc.iscc.ism.common.consts.enums.imenums;

import kd.scmc.iscc.ism.lang.EnumLang;

public enum DiscountTypeEnum {
    NULL("NULL"),// 空
    DISRATE("A"),// 折扣率，百分比
    UNITDIS("B"),// 优惠价格，售价-优惠
    DISAMT("C");// 优惠金额，总金额-优惠

    private String value;

    private DiscountTypeEnum(String value) {
        this.value = value;
    }

    public String getName() {
        return EnumLang.getDiscountTypeLang(value);
    }

    public String getValue() {
        return value;
    }

    /**
     * Scans the constants in order and returns the first whose code equals value. Any unmatched
     * input, a Java null included, gives null, while the string "NULL" gives the NULL constant.
     */
    public static DiscountTypeEnum get(String value) {
        DiscountTypeEnum type = null;
        for (DiscountTypeEnum discountType : DiscountTypeEnum.values()) {
            if (discountType.getValue().equals(value)) {
                type = discountType;
                break;
            }
        }
        return type;
    }
}
