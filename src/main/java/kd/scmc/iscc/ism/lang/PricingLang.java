/*
 * Produces the localized message texts that settlement pricing reports, each loaded through
 * ResManager from the scmc-iscc-ism resource project, with the Chinese text as the default. The
 * class holds no state, so its static methods can be called in any order. The four source-info
 * methods wrap either the caller's source descriptions or a no-rule-matched fallback in a label
 * template. The three exception methods put a shortened stack trace into their template. The rest
 * return fixed texts or fill in one caller-supplied value.
 */
package kd.scmc.iscc.ism.lang;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.util.ExceptionUtils;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.common.utils.SettleLogUtils;

/**
 * 组织间结算 - 取价国际化类
 * 
 */
public class PricingLang {

	/**
	 * 币别信息国际化
	 */
	public static String currencyInfo(List<String> infos) {
		// String.format fills the %s placeholder last, so a translated text that lacks it would
		// drop the source description from the message.
		String templateInfo = ResManager.loadKDString("币别来源： %s", "currencyInfo", "scmc-iscc-ism",
				new Object[0]);
		String infoStr = null;
		// When CommonUtils.collectionIsEmpty reports no descriptions, the message says no pricing
		// rule was matched. The currency and exchange-rate-date labels use this rule-level
		// fallback, while priceInfo and taxRateInfo use the rule-entry text.
		if (CommonUtils.collectionIsEmpty(infos)) {
			infoStr = PricingLang.unExecutePriceRule();
		} else {
			// Otherwise the descriptions go to CommonUtils.transToStr with a single space as
			// separator, and the result fills the placeholder after the currency-source label.
			infoStr = CommonUtils.transToStr(infos, " ");
		}

		return String.format(templateInfo, infoStr);
	}

	/**
	 * 汇率日期信息国际化
	 */
	public static String exrateDateInfo(List<String> infos) {
		String templateInfo = ResManager.loadKDString("汇率日期来源： %s", "exrateDateInfo",
				"scmc-iscc-ism", new Object[0]);

		String infoStr = null;
		// Uses the same rule-level fallback as currencyInfo when no exchange-rate-date
		// descriptions are supplied.
		if (CommonUtils.collectionIsEmpty(infos)) {
			infoStr = PricingLang.unExecutePriceRule();
		} else {
			infoStr = CommonUtils.transToStr(infos, " ");
		}

		return String.format(templateInfo, infoStr);
	}

	/**
	 * 价格信息国际化
	 */
	public static String priceInfo(List<String> infos) {
		String templateInfo = ResManager.loadKDString("价格来源： %s", "priceInfo", "scmc-iscc-ism",
				new Object[0]);
		String infoStr = null;
		if (CommonUtils.collectionIsEmpty(infos)) {
			// Unlike the two methods above, an empty list here falls back to the text saying no
			// pricing rule entry was matched.
			infoStr = PricingLang.unExecutePriceRuleEntry();
		} else {
			infoStr = CommonUtils.transToStr(infos, " ");
		}

		return String.format(templateInfo, infoStr);
	}

	/**
	 * 税率信息国际化
	 */
	public static String taxRateInfo(List<String> infos) {
		String templateInfo = ResManager.loadKDString("税率来源： %s", "taxRateInfo", "scmc-iscc-ism",
				new Object[0]);
		String infoStr = null;
		// Uses the rule-entry fallback, the same as priceInfo.
		if (CommonUtils.collectionIsEmpty(infos)) {
			infoStr = PricingLang.unExecutePriceRuleEntry();
		} else {
			infoStr = CommonUtils.transToStr(infos, " ");
		}

		return String.format(templateInfo, infoStr);
	}

	/**
	 * 未匹配到取价规则的国际化
	 */
	public static String unExecutePriceRule() {
		// Also serves as the empty-list fallback of currencyInfo and exrateDateInfo, so changing
		// this text changes those messages too.
		return ResManager.loadKDString("未匹配到取价规则", "unExecutePriceRule", "scmc-iscc-ism",
				new Object[0]);
	}

	/**
	 * 未匹配到取价规则分录的国际化
	 */
	public static String unExecutePriceRuleEntry() {
		// Shared empty-list fallback of priceInfo and taxRateInfo.
		return ResManager.loadKDString("未匹配到取价规则分录", "unExecutePriceRuleEntry",
				"scmc-iscc-ism", new Object[0]);
	}

	/**
	 * 没有对应方分录的提示信息
	 */
	public static String notOppoEntryInfo() {
		return ResManager.loadKDString("没有对应方分录，取价失败。", "NotOppoEntry", "scmc-iscc-ism",
				new Object[0]);
	}

	/**
	 * 当前单据分录没有来源分录的提示信息
	 */
	public static String noSrcEntry() {
		return ResManager.loadKDString("当前单据分录没有来源分录。", "noSrcEntry", "scmc-iscc-ism",
				new Object[0]);
	}

	/**
	 * 当前单据没有来源订单的提示信息
	 */
	public static String noSrcOrder() {
		return ResManager.loadKDString("当前单据没有来源订单。", "NoSrcOrder", "scmc-iscc-ism",
				new Object[0]);
	}

	/**
	 * 当前单据没有来源订单分录的提示信息
	 */
	public static String noSrcOrderEntry() {
		return ResManager.loadKDString("当前单据没有来源订单分录。", "NoSrcOrderEntry", "scmc-iscc-ism",
				new Object[0]);
	}

	/**
	 * 核心单据没有配置对应的【结算单据映射】
	 */
	public static String srcOrderNoConfigSettleMap(String entity) {
		// The template is loaded first and entity is substituted into its single %s; a null entity
		// would appear as the text null.
		return String.format(ResManager.loadKDString("核心单据【%s】没有配置对应的【结算单据映射】。", "SrcOrderNoConfigSettleMap",
				"scmc-iscc-ism", new Object[0]), entity);
	}

	/**
	 * 来源业务单据不存在
	 */
	public static String srcBillIsNotExist() {
		return ResManager.loadKDString("来源业务单据不存在。", "srcBillIsNotExist", "scmc-iscc-ism",
				new Object[0]);
	}

	/**
	 * 来源订单单据不存在
	 */
	public static String srcOrderIsNotExist() {
		return ResManager.loadKDString("来源订单不存在。", "SrcOrderIsNotExist", "scmc-iscc-ism",
				new Object[0]);
	}

	/**
	 * 来源订单单据分录不存在
	 */
	public static String srcOrderEntryIsNotExist() {
		return ResManager.loadKDString("来源订单分录不存在。", "SrcOrderEntryIsNotExist", "scmc-iscc-ism",
				new Object[0]);
	}

	/**
	 * 取价格失败
	 */
	public static String priceFail() {
		return ResManager.loadKDString("取价格失败。", "PriceFail", "scmc-iscc-ism", new Object[0]);
	}

	/**
	 * 调用取价服务异常
	 */
	public static String pricingCallFail(Exception ex) {
		// The full stack-trace text of ex first passes through SettleLogUtils.headErroMsgCutDown
		// and then fills the template's %s. customPluginInstanceFail and customPluginExecuteErro
		// build their messages the same way.
		return String.format(ResManager.loadKDString("调用取价服务异常：%s", "PricingServiceFail",
				"scmc-iscc-ism", new Object[0]),
				SettleLogUtils.headErroMsgCutDown(ExceptionUtils.getExceptionStackTraceMessage(ex)));
	}

	/**
	 * 未配置自定义插件
	 */
	public static String customPluginNotConfig() {
		return ResManager.loadKDString("未配置自定义插件。", "CustomPluginNotConfig", "scmc-iscc-ism",
				new Object[0]);
	}

	/**
	 * 自定义插件实例化错误
	 */
	public static String customPluginInstanceFail(Exception ex) {
		return String.format(ResManager.loadKDString("自定义插件实例化错误：%s", "CustomPluginInstanceFail",
				"scmc-iscc-ism", new Object[0]),
				SettleLogUtils.headErroMsgCutDown(ExceptionUtils.getExceptionStackTraceMessage(ex)));
	}

	/**
	 * 自定义插件执行异常
	 */
	public static String customPluginExecuteErro(Exception ex) {
		return String.format(ResManager.loadKDString("自定义插件执行异常：%s", "customPluginExecuteErro",
				"scmc-iscc-ism", new Object[0]),
				SettleLogUtils.headErroMsgCutDown(ExceptionUtils.getExceptionStackTraceMessage(ex)));
	}

	/**
	 * 来源业务单据没有配置价格字段
	 */
	public static String bizBillPriceKeyNotConfig() {
		// bizBillPriceKeyNotConfig covers a missing price or tax-included price field, and
		// bizBillPriceIsNull covers a configured field with no value; the srcOrder pair below
		// makes the same split for the source order.
		return ResManager.loadKDString("来源业务单据没有配置【价格】或【含税价格】字段。", "BizBillPriceKeyNotConfig",
				"scmc-iscc-ism", new Object[0]);
	}

	/**
	 * 来源业务单据价格字段为空
	 */
	public static String bizBillPriceIsNull() {
		return ResManager.loadKDString("来源业务单据【价格】或【含税价格】字段是字段值为空。", "BizBillPriceIsNull",
				"scmc-iscc-ism", new Object[0]);
	}

	/**
	 * 来源订单单据没有配置价格字段
	 */
	public static String srcOrderPriceKeyNotConfig() {
		return ResManager.loadKDString("来源订单单据没有配置【价格】或【含税价格】字段。", "SrcOrderPriceKeyNotConfig",
				"scmc-iscc-ism", new Object[0]);
	}

	/**
	 * 来源订单单据价格字段为空
	 */
	public static String srcOrderPriceIsNull() {
		return ResManager.loadKDString("来源订单单据【价格】或【含税价格】字段值为空。", "SrcOrderPriceIsNull",
				"scmc-iscc-ism", new Object[0]);
	}

	/**
	 * 当前取价方式所取的【价格】或【含税价格】为空
	 */
	public static String priceIsNull() {
		return ResManager.loadKDString("当前取价方式所取的【价格】或【含税价格】字段值为空。", "priceIsNull",
				"scmc-iscc-ism", new Object[0]);
	}

	/**
	 * 前置单据
	 */
	public static String preBillNotExist() {
		return ResManager.loadKDString("前置单据未生成，无法进行取价。", "preBillNotExist", "scmc-iscc-ism",
				new Object[0]);
	}

	/**
	 * 前置单据
	 */
	public static String prePricingFristPathFail() {
		// Covers increasing pricing, which fails both when the earlier bill was not generated and
		// when the current settlement bill is the first one generated. nxtPricingLastPathFail
		// mirrors this for decreasing pricing.
		return ResManager.loadKDString("前置单据未生成 或 当前结算单据为最先生成的单据，无法进行递增取价。", "prePricingFristPathFail",
				"scmc-iscc-ism", new Object[0]);
	}

	/**
	 * 后续单据
	 */
	public static String nxtPricingLastPathFail() {
		return ResManager.loadKDString("后续单据未生成 或 当前结算单据为最后生成的单据，无法进行递减取价。", "nxtPricingLastPathFail",
				"scmc-iscc-ism", new Object[0]);
	}

	/**
	 * 税率取得失败
	 */
	public static String taxrateFail() {
		return ResManager.loadKDString("取税率失败。", "TaxrateFail", "scmc-iscc-ism", new Object[0]);
	}

	/**
	 * 来源单据的结算映射配置未设置【物料】字段
	 */
	public static String notConfigMaterialKey() {
		// notConfigMaterialKey reports a mapping without a material field, materialIsNull a mapped
		// but empty material, and materialNotConfigTaxRate a material lacking a default tax rate.
		return ResManager.loadKDString("来源单据的结算映射配置未设置【物料】字段。", "notConfigMaterialKey_1",
				"scmc-iscc-ism", new Object[0]);
	}

	/**
	 * 来源未获得物料信息
	 */
	public static String materialIsNull() {
		return ResManager.loadKDString("来源单据的物料为空。", "materialIsNull", "scmc-iscc-ism",
				new Object[0]);
	}

	/**
	 * 物料没有配置默认税率
	 */
	public static String materialNotConfigTaxRate(String materialNum) {
		// materialNum fills the template's single %s as given.
		return String.format(ResManager.loadKDString("物料【%s】未配置【默认税率】。", "notConfigMaterialKey",
				"scmc-iscc-ism", new Object[0]), materialNum);
	}

	/**
	 * 取对单价格
	 */
	public static String coupleBillPricing() {
		return ResManager.loadKDString("取对单价格", "coupleBillPricing", "scmc-iscc-ism",
				new Object[0]);
	}

	/**
	 * 当前价格为零
	 */
	public static String priceIsZero() {
		// Only returns the text; the test for a zero price is made by whoever calls it.
		return ResManager.loadKDString("当前价格为零，取价失败。", "priceIsZero", "scmc-iscc-ism",
				new Object[0]);
	}
}
