/*
 * Ties level-driven value lookup to bill entries; an entry takes part only when it has a
 * price-rule entry and its pricing flag is on.
 */
package kd.scmc.iscc.ism.common.model.level;

import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillEntriesModel;

/**
 * 单据分录层级取值数据盒子
 * 
 */
public abstract class AbstractEntryLevelModel extends BasePriceLevelModel<CoupleSettleBillEntriesModel> {

	@Override
	protected boolean isPricing(CoupleSettleBillEntriesModel model) {
		return (model.getPriceRuleEntryObj() != null && model.isPricing());
	}

}
