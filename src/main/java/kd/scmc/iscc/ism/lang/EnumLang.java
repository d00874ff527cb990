/*
 * Turns stored option codes into localized display labels, with one static method per option set:
 * discount type, settle log status, tax-rate source, settlement price source, exchange-rate date
 * basis and currency source. Each method switches on the code string and returns the text loaded
 * by ResManager.loadKDString. Every case returns, so there is no fall-through. A code that no case
 * matches yields an empty string, while a null key throws NullPointerException from the String
 * switch.
 */
package kd.scmc.iscc.ism.lang;

import kd.bos.dataentity.resource.ResManager;

public class EnumLang {
    public static String getDiscountTypeLang(String key) {
        // "NULL" here is a literal code string, not Java null; it maps to the 空 label, and A and B
        // give the two discount kinds.
        switch (key) {
            case "NULL":
                return ResManager.loadKDString("空", "DiscountTypeEnum_0", "scmc-iscc-ism", new Object[0]);
                case "A":
                    return ResManager.loadKDString("折扣率", "DiscountTypeEnum_1", "scmc-iscc-ism", new Object[0]);
                case "B":
                return ResManager.loadKDString("单位折扣", "DiscountTypeEnum_2", "scmc-iscc-ism", new Object[0]);
        }
        return "";
    }

    public static String getSettleLogStatusLang(String key) {
        // Four status codes, A to D, are recognized. D's resource key is SettleLogStatusEnum_4, so
        // the key suffixes do not follow the letters one to one.
        switch (key) {
            case "A":
                return ResManager.loadKDString("全部成功", "SettleLogStatusEnum_0", "scmc-iscc-ism", new Object[0]);
                case "B":
                return ResManager.loadKDString("部分成功", "SettleLogStatusEnum_1", "scmc-iscc-ism", new Object[0]);
                case "C":
                return ResManager.loadKDString("全部失败", "SettleLogStatusEnum_2", "scmc-iscc-ism", new Object[0]);
                case "D":
                    return ResManager.loadKDString("结算单已删除", "SettleLogStatusEnum_4", "scmc-iscc-ism", new Object[0]);
        }
        return "";
    }
    /**
     * 税率来源枚举
     */
    public static String getTaxLang(String key) {
        // Codes "0" to "6" map to resource keys TaxSrcEnum_1 to TaxSrcEnum_7, one higher than the
        // code. For example, "4" loads TaxSrcEnum_5, the source-business-bill tax rate.
        switch (key) {
            case "0":
                return ResManager.loadKDString("内部客户交易税率", "TaxSrcEnum_1", "scmc-iscc-ism", new Object[0]);
                case "1":
                return ResManager.loadKDString("内部供应商交易税率", "TaxSrcEnum_2", "scmc-iscc-ism", new Object[0]);
                case "2":
                return ResManager.loadKDString("销售价格政策税率", "TaxSrcEnum_3", "scmc-iscc-ism", new Object[0]);
                case "3":
                return ResManager.loadKDString("采购价格政策税率", "TaxSrcEnum_4", "scmc-iscc-ism", new Object[0]);
                case "4":
                return ResManager.loadKDString("来源业务单据税率", "TaxSrcEnum_5", "scmc-iscc-ism", new Object[0]);
                case "5":
                return ResManager.loadKDString("来源订单税率", "TaxSrcEnum_6", "scmc-iscc-ism", new Object[0]);
                case "6":
                return ResManager.loadKDString("指定税率", "TaxSrcEnum_7", "scmc-iscc-ism", new Object[0]);
        }
        return "";
    }
    /**
     * 结算价格来源枚举
     */
    public static String getPriceLang(String key) {
        // Here the resource suffix equals the code, so "3" loads SettlePriceSrcEnum_3, the
        // source-order price, and "5" names the custom-plugin option.
        switch (key) {
            case "0":
                return ResManager.loadKDString("结算组织销售价格政策", "SettlePriceSrcEnum_0", "scmc-iscc-ism", new Object[0]);
                case "1":
                return ResManager.loadKDString("结算组织采购价格政策", "SettlePriceSrcEnum_1", "scmc-iscc-ism", new Object[0]);
                case "2":
                return ResManager.loadKDString("来源业务单据价格", "SettlePriceSrcEnum_2", "scmc-iscc-ism", new Object[0]);
                case "3":
                return ResManager.loadKDString("来源订单价格", "SettlePriceSrcEnum_3", "scmc-iscc-ism", new Object[0]);
                case "4":
                return ResManager.loadKDString("结算组织成本价", "SettlePriceSrcEnum_4", "scmc-iscc-ism", new Object[0]);
                case "5":
                return ResManager.loadKDString("自定义插件", "SettlePriceSrcEnum_5", "scmc-iscc-ism", new Object[0]);
                case "6":
                return ResManager.loadKDString("指定固定价格", "SettlePriceSrcEnum_6", "scmc-iscc-ism", new Object[0]);
        }
        return "";
    }
    /**
     * 汇率显示的枚举
     */
    public static String getExrateDateLang(String key) {
        // Only three codes exist. Each label reads the rate at a date plus N days, the date being
        // the business date for "0", the bill date for "1" and the system date for "2".
        switch (key) {
            case "0":
                return ResManager.loadKDString("按业务日期+N天取汇率", "ExrateSrcEnum_0", "scmc-iscc-ism", new Object[0]);
                case "1":
                return ResManager.loadKDString("按单据日期+N天取汇率", "ExrateSrcEnum_1", "scmc-iscc-ism", new Object[0]);
                case "2":
                return ResManager.loadKDString("按系统日期+N天取汇率", "ExrateSrcEnum_2", "scmc-iscc-ism", new Object[0]);
        }
        return "";
    }
    /**
     * 币别枚举
     */
    public static String getCurrencyLang(String key) {
        // Codes "0" to "6" share their number with the CurrencySrcEnum suffix. "0" and "1" name
        // the base currencies of the supplying and demanding settlement organizations.
        switch (key) {
            case "0":
                return ResManager.loadKDString("供应方结算组织本位币", "CurrencySrcEnum_0", "scmc-iscc-ism", new Object[0]);
                case "1":
                return ResManager.loadKDString("需求方结算组织本位币", "CurrencySrcEnum_1", "scmc-iscc-ism", new Object[0]);
                case "2":
                return ResManager.loadKDString("内部客户交易币别", "CurrencySrcEnum_2", "scmc-iscc-ism", new Object[0]);
                case "3":
                return ResManager.loadKDString("内部供应商交易币别", "CurrencySrcEnum_3", "scmc-iscc-ism", new Object[0]);
                case "4":
                return ResManager.loadKDString("来源业务单据币别", "CurrencySrcEnum_4", "scmc-iscc-ism", new Object[0]);
                case "5":
                return ResManager.loadKDString("来源订单币别", "CurrencySrcEnum_5", "scmc-iscc-ism", new Object[0]);
                case "6":
                return ResManager.loadKDString("指定币别", "CurrencySrcEnum_6", "scmc-iscc-ism", new Object[0]);
        }
        return "";
    }

}
