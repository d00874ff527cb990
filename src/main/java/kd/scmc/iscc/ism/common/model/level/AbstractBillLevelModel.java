/*
 * Ties level-driven value lookup to whole bills, which take part only when they have a price rule
 * and their pricing flag is on.
 */
package kd.scmc.iscc.ism.common.model.level;

import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillsModel;

public abstract class AbstractBillLevelModel extends BasePriceLevelModel<CoupleSettleBillsModel> {

	@Override
	protected boolean isPricing(CoupleSettleBillsModel model) {
		return (model.getPriceRuleObj() != null && model.isPricing());
	}
}
