/*
 * Finds the settlement bill that comes after the current bill in the same group of the data log,
 * for path-based pricing built on AbstractPathPricePricing. getPreBillId walks the log entries in
 * order and keeps only supplier and demand relations. It first finds the current bill's entry and
 * takes its group key. It then returns the first later entry with the same key. getFailReason
 * gives the message used when nothing is found.
 */
package kd.scmc.iscc.ism.common.model.pricing.impl.price;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.scmc.iscc.ism.common.model.ISMServiceContext;
import kd.scmc.iscc.ism.lang.PricingLang;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillEntriesModel;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillsModel;

/**
 * 取后续路线日志定价
 *
 */
public class NextPathPricing extends AbstractPathPricePricing {

	public NextPathPricing(ISMServiceContext serviceContext) {
		super(serviceContext);
	}

	@Override
	protected Long getPreBillId(CoupleSettleBillEntriesModel cpEntryModel, DynamicObjectCollection dataLogInfo) {
		// The current bill counts as found when an entry's settle bill id equals the id of its
		// supplier-side or demand-side bill model, whichever is present.
		CoupleSettleBillsModel billModel = cpEntryModel.getBillModel();

		String curBillGroupKey = null;
		for (DynamicObject dataLogEntry : dataLogInfo) {
			String logType = dataLogEntry.getString("relationtype");
			// Relation types other than supplier and demand never set the group or get returned.
			if (!"supplier".equals(logType)
					&& !"demand".equals(logType)) {
				continue;
			}

			String groupKey = dataLogEntry.getString("groupkey");
			long settleBillId = dataLogEntry.getLong("settlebillid");

			if (billModel.getSupBillModel() != null && billModel.getSupBillModel().getId() == settleBillId
					|| billModel.getDemBillModel() != null && billModel.getDemBillModel().getId() == settleBillId) {
				// 当前单据，获取groupkey
				curBillGroupKey = groupKey;
				// Later entries that match the current bill again only replace the group key and
				// are never returned.
				continue;
			}

			// 只取当前单据之后同组的结算单
			if (curBillGroupKey == null)
				continue;

			// Example: A(g1), current C(g1), B(g2), D(g1) gives D, because B is skipped for its
			// different group; a null group key on the current entry makes every later entry skip.
			if (curBillGroupKey.equals(groupKey)) {
				return settleBillId;
			}
		}
		// Reached when the current bill is absent from the log or no later entry shares its group.
		return null;
	}

	@Override
	protected String getFailReason() {
		return PricingLang.nxtPricingLastPathFail();
	}

}
