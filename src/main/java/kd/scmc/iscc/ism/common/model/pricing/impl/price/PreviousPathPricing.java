/*
 * Finds the settlement bill logged just before the current bill, for path-based pricing built on
 * AbstractPathPricePricing. getPreBillId walks supplier and demand log entries in order and
 * remembers the last one seen. When it reaches the current bill's entry, it returns that
 * remembered bill, but only if it is in the same group.
 */
package kd.scmc.iscc.ism.common.model.pricing.impl.price;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.scmc.iscc.ism.common.model.ISMServiceContext;
import kd.scmc.iscc.ism.lang.PricingLang;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillEntriesModel;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillsModel;

/**
 * 取上一路线日志定价
 *
 */
public class PreviousPathPricing extends AbstractPathPricePricing {

	public PreviousPathPricing(ISMServiceContext serviceContext) {
		super(serviceContext);
	}

	@Override
	protected Long getPreBillId(CoupleSettleBillEntriesModel cpEntryModel, DynamicObjectCollection dataLogInfo) {
		CoupleSettleBillsModel billModel = cpEntryModel.getBillModel();

		Long preBillId = null;
		String preGroupKey = null;
		for (DynamicObject dataLogEntry : dataLogInfo) {
			String logType = dataLogEntry.getString("relationtype");
			if (!"supplier".equals(logType)
					&& !"demand".equals(logType)) {
				continue;
			}

			String groupKey = dataLogEntry.getString("groupkey");
			long settleBillId = dataLogEntry.getLong("settlebillid");

			if (billModel.getSupBillModel() != null && billModel.getSupBillModel().getId() == settleBillId
					|| billModel.getDemBillModel() != null && billModel.getDemBillModel().getId() == settleBillId) {
				// 到了当前单据，还没获取上一条路线数据
				if (!groupKey.equals(preGroupKey))
					return null;
				return preBillId;
			}

			// Only supplier and demand entries reach here, so other relation types never become
			// the predecessor.
			preGroupKey = groupKey;
			preBillId = settleBillId;
		}
		// The current bill was never found in the log.
		return null;
	}

	@Override
	protected String getFailReason() {
		return PricingLang.prePricingFristPathFail();
	}
}
