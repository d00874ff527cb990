/*
 * Supplies the F7 lookup filter that limits selectable settlement-judgment bills to the ids
 * returned by the business configuration.
 */
package kd.scmc.iscc.ism.business.helper.filter;

import kd.bos.orm.query.QFilter;
import kd.scmc.iscc.ism.business.helper.BizConfigHelper;

/**
 * 公共F7选择过滤条件辅助类
 */
public class CommonF7SelectFilterHelper {

	/**
	 * The private constructor keeps this a static-only helper.
	 */
	private CommonF7SelectFilterHelper() {
	}

	/**
	 * 获取结算判定单据类型过滤
	 */
	public static QFilter getSettleJudgeBillTypeFilter() {
		return new QFilter("id", "in", BizConfigHelper.getEnableSettleJudgeBills());
	}


}
