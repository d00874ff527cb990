/*
 * Maps the date used to pick an exchange rate (business, bill or system date) to codes "0" to "2",
 * with display names from EnumLang.
 */
package kd.scmc.iscc.ism.common.consts.enums;

import kd.scmc.iscc.ism.lang.EnumLang;

public enum ExrateSrcEnum {
    BIZDATE_N("0"),// 业务日期
    BILLDATE_N("1"),// 单据日期
    SYSDATE_N("2");// 系统日期
    private String value;

    private ExrateSrcEnum(String value) {
        this.value = value;
    }

    public String getName() {
        return EnumLang.getExrateDateLang(value);
    }

    public String getValue() {
        return value;
    }

    /**
     * Lists all three codes with the bill date first: 1, 0, 2.
     */
    public static String[] getAllEnumValue() {
        return new String[] { BILLDATE_N.getValue(), BIZDATE_N.getValue(), SYSDATE_N.getValue() };
    }
}
