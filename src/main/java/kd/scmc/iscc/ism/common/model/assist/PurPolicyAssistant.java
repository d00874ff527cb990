/*
 * Resolves the purchase-side pricing org and pricing entry for policy pricing, with the
 * demand-side entry as the pricing entry.
 */
package kd.scmc.iscc.ism.common.model.assist;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillEntriesModel;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillEntryModel;

public class PurPolicyAssistant extends AbstractPolicyPricingAssistant {

	@Override
	protected Long getMainOrg(CoupleSettleBillEntriesModel cpModel) {
		DynamicObject entrySettleRelation = cpModel.getBillModel().getEntrySettleRelation();
		// The purchase org on the entry's settle relation takes precedence.
		if (entrySettleRelation != null) {
			DynamicObject purOrg = entrySettleRelation.getDynamicObject("purorg");
			if (purOrg != null) {
				return DynamicObjectUtil.getPkValue(purOrg);
			}
		}

		// Falls back to the purchase org of the demand-side entry.
		SettleBillEntryModel pricingModel = getPricingModel(cpModel);
		if (pricingModel != null) {
			return DynamicObjectUtil.getPkValue((DynamicObject) pricingModel.getValue("purorg"));
		}
		// 0L means no purchase org could be found.
		return 0L;
	}

	@Override
	protected SettleBillEntryModel getPricingModel(CoupleSettleBillEntriesModel entryModel) {
		return entryModel.getDemBillModel();
	}

}
