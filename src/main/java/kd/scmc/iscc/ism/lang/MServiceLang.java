/*
 * Supplies user-facing messages for the settlement-bill service, each loaded through
 * ResManager.loadKDString from a Chinese default text, a resource key and the "scmc-iscc-ism"
 * project. All methods are static and hold no state, so call order does not matter.
 */
package kd.scmc.iscc.ism.lang;

import kd.bos.dataentity.resource.ResManager;

/**
 * 多语言提示文本
 */
public class MServiceLang {

    /**
     * 当前单据不能为空
     *
     * @return 当前单据不能为空
     */
    public static String curBillIsNotAllowNull() {
        // This resource key does not follow the method-name pattern used by the other messages, so
        // a translation must be registered under this exact key.
        return ResManager.loadKDString("当前单据不能为空", "SettleBillServiceImpl_0", "scmc-iscc-ism");
    }


    /**
     * 没有查询到结算日志，无法生成单独的对外单据。
     *
     * @return 没有查询到结算日志，无法生成单独的对外单据。
     */
    public static String noSettleBillLogToGenOutBill() {
        return ResManager.loadKDString("没有查询到结算日志，无法生成单独的对外单据。", "noSettleBillLogToGenOutBill", "scmc-iscc-ism");
    }

    /**
     * 没有查询到转换规则，无法生成单独的对外单据。
     *
     * @return 没有查询到转换规则，无法生成单独的对外单据。
     */
    public static String noConvertRuleToGenOutBill() {
        return ResManager.loadKDString("没有查询到转换规则，无法生成单独的对外单据。", "noConvertRuleToGenOutBill", "scmc-iscc-ism");
    }

    /**
     * 单据实体%s未配置结算单据映射。
     *
     * @param entity 单据实体
     * @return 单据实体%s未配置结算单据映射。
     */
    public static String billNotConfigMapping(String entity) {
        // The text is localized before String.format runs, so every translation must keep one %s;
        // a null entity prints as "null".
        return String.format(
                ResManager.loadKDString("单据实体%s未配置结算单据映射。", "billNotConfigMapping", "scmc-iscc-ism"), entity);
    }

    /**
     * 单据%s不存在。
     *
     * @param billInfo 单据信息
     * @return 单据%s不存在。
     */
    public static String billNotExist(String billInfo) {
        // The resource key carries a trailing 2 and does not match the method name.
        return String.format(
                ResManager.loadKDString("单据%s不存在。", "billNotExist2", "scmc-iscc-ism"), billInfo);
    }

    /**
     * 没有匹配的取价规则。
     *
     * @return 没有匹配的取价规则。
     */
    public static String noMatchedPriceRule() {
        return ResManager.loadKDString("没有匹配的取价规则。", "noMatchedPriceRule", "scmc-iscc-ism");
    }


    /**
     * 没有匹配的取价规则分录
     *
     * @return 没有匹配的取价规则分录
     */
    public static String noMatchedPriceRuleEntry() {
        return ResManager.loadKDString("没有匹配的取价规则分录", "noMatchedPriceRuleEntry", "scmc-iscc-ism");
    }
}
