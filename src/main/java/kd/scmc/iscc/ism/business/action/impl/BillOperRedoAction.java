/*
 * Re-runs the settlement flow for bills already generated, records the operation under the
 * resettle name, and updates logs and results through the base class. Unlike the first flow, it
 * saves no logs beforehand and collects no cooperation statuses of its own.
 */
package kd.scmc.iscc.ism.business.action.impl;

import java.util.Map;

import kd.scmc.iscc.ism.common.result.BatchBillOpResult;
import kd.scmc.iscc.ism.lang.ModelLang;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.iscc.ism.model.flow.BillBatchFlowExecutor;

/**
 * @Description 结算流转类 重新结算流转
 */
public class BillOperRedoAction extends AbstractUpdLogAction {

	/**
	 * 执行组织间流转
	 */
	@Override
	protected void doAction() {
		// 操作日志类型
		doOperLogRecord(ModelLang.resettleOp());
		// 单据流转
		BillBatchFlowExecutor executor = new BillBatchFlowExecutor();
		// 加入生成的单据
		Map<Long, SettleBillModel> gbillModels = getReqContext().getGenerateBillModels();
		// Every generated model is passed as its object with tenant and account, without the
		// saved/unsaved split of the first flow.
		for (SettleBillModel billModel : gbillModels.values()) {
			executor.addBillWithTenantInfo(billModel.getObj(), billModel.getTenantId(), billModel.getAccountId());
		}
		BatchBillOpResult positiveExecute = executor.positiveExecute(getBillGenSequence());
		updateLogAndResult(positiveExecute);
	}
}
