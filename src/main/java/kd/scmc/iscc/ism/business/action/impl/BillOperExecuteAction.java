/*
 * Runs the first settlement flow for bills generated in this request. It writes app logs, replaces
 * earlier unsuccessful settlement logs with new ones inside their own transaction, and collects
 * cooperation statuses from the saved logs. It then feeds the generated bills to the batch flow
 * executor. The base class records the flow result in the logs and the operation result.
 */
package kd.scmc.iscc.ism.business.action.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.ExceptionUtils;
import kd.scmc.iscc.common.util.UpdateCoopStatusUtils;
import kd.scmc.iscc.ism.business.helper.BizFlowServiceHelper;
import kd.scmc.iscc.ism.common.consts.config.SettleLogConsts;
import kd.scmc.iscc.ism.common.model.log.SettleLogHandler;
import kd.scmc.iscc.ism.common.result.BatchBillOpResult;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.lang.ModelLang;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.iscc.ism.model.flow.BillBatchFlowExecutor;

/**
 * @Description 结算流转类
 */
public class BillOperExecuteAction extends AbstractUpdLogAction {

	// 协同状态更新
	private Map<String, Map<String, Set<Long>>> updateCoopStatusMap = new HashMap<>(16);

	@Override
	protected boolean isSkipAction() {
		return super.isSkipAction();
	}

	/**
	 * 执行组织间流转
	 */
	@Override
	protected void doAction() {
		// 操作日志类型
		doOperLogRecord(ModelLang.settleOp());
		// The logs are saved before the flow runs, so they are persisted even if the flow fails.
		// Saving also fills updateCoopStatusMap.
		saveLog();
		List<List<Long>> genSequences = getBillGenSequence();
		// 单据流转
		BillBatchFlowExecutor executor = new BillBatchFlowExecutor();
		// 加入未保存的单据
		Map<Long, SettleBillModel> gbillModels = getReqContext().getGenerateBillModels();
		// Only when no bill models were generated are the cooperation statuses from saveLog
		// applied here. Otherwise updateLogAndResult derives statuses from the flow result
		// instead.
		if (CommonUtils.mapIsEmpty(gbillModels)) {
			if (!updateCoopStatusMap.isEmpty()) {
				UpdateCoopStatusUtils.batchUpdateCoopStatus(updateCoopStatusMap);
			}
			return;
		}
		for (SettleBillModel billModel : gbillModels.values()) {
			DynamicObject bill = billModel.getObj();
			// A model that still holds its object has not been saved and is passed whole.
			// Otherwise only the id, number and status from its map are passed, with tenant and
			// account.
			if (bill != null) {
				executor.addNoSavedBill(billModel.getObj());
				continue;
			}
			Map<String, Object> billMap = billModel.getBillObjMap();
			// The map must hold "id" as Long and "status" and "billno" as String, or these casts
			// throw ClassCastException.
			Long billId = (Long) billMap.get("id");
			String billStatus = (String) billMap.get("status");
			String billNo = (String) billMap.get("billno");
			executor.addSavedBill(billModel.getBillEntityType(), billId, billNo, billStatus, billModel.getTenantId(),
					billModel.getAccountId());
		}
		BatchBillOpResult positiveExecute = executor.positiveExecute(genSequences);
		updateLogAndResult(positiveExecute);
	}

	/**
	 * 保存日志并收集协同状态
	 */
	private void saveLog() {
		Map<Long, SettleLogHandler> allLogs = getReqContext().getAllLogs();
		// Trace numbers are looked up by source bill id. A source with no number gets
		// "ism_traceno_" plus its id, so every log carries one.
		Map<Long, String> bizTraceNos = BizFlowServiceHelper.getBizTraceNos(allLogs.keySet());
		// 需要保存的日志对象
		List<DynamicObject> logObjs = new ArrayList<>(allLogs.size());
		List<Long> deleteSourceBillIds = new ArrayList<>(allLogs.size());
		for (Map.Entry<Long, SettleLogHandler> entry : allLogs.entrySet()) {
			Long srcbillId = entry.getKey();
			SettleLogHandler logHandler = entry.getValue();
			String biztraceNo = bizTraceNos.get(srcbillId);
			if (StringUtils.isEmpty(biztraceNo)) {
				biztraceNo = "ism_traceno_" + srcbillId;
			}
			logHandler.setBizTraceNo(biztraceNo);
			// preSaveLog returns the object to persist. Its sourceid and createstatus drive both
			// the delete filter and the cooperation status collection.
			DynamicObject saveLog = logHandler.preSaveLog(getServiceContext());
			logObjs.add(saveLog);
			Long sourceBillId = saveLog.getLong("sourceid");
			deleteSourceBillIds.add(sourceBillId);
			String createStatus = saveLog.getString("createstatus");
			String coopStatus = getCoopStatusByStatus(createStatus);
			// 处理协同状态信息
			if (StringUtils.isNotEmpty(coopStatus)) {
				String entityNumber = saveLog.getString("sourcetype");
				updateCoopStatusMap.computeIfAbsent(coopStatus, k -> new HashMap<>())
						.computeIfAbsent(entityNumber, k -> new HashSet<>()).add(sourceBillId);
			}
		}
		if (CommonUtils.collectionIsEmpty(logObjs)) {
			return;
		}
		// 先删除之前生成的失败的日志，后保存新的日志
		QFilter deleteFilter = new QFilter("createstatus", "in", SettleLogConsts.getNoSuccessStatus());
		deleteFilter.and("sourceid", "in", deleteSourceBillIds);
		// The new transaction commits the delete and save together, apart from the caller's
		// transaction.
		try (TXHandle txHandle = TX.requiresNew("saveSettlelog")) {
			try {
				DeleteServiceHelper.delete("iscc_ism_settlelog", deleteFilter.toArray());
				SaveServiceHelper.save(logObjs.toArray(new DynamicObject[logObjs.size()]));
			} catch (Exception ex) {
				log.info("组织间结算日志记录失败..." + ex.getMessage());
				log.info(ExceptionUtils.getExceptionStackTraceMessage(ex));
				// Rolling back undoes the delete if the save fails. The exception is rethrown, so
				// the flow does not run.
				txHandle.markRollback();
				throw ex;
			}
		}
	}

	private String getCoopStatusByStatus(String createStatus) {
		switch (createStatus) {
		// 生成成功
		case "A":
			return "C";
		case "E":
		case "B":
		case "C":
			return "D";
		case "W":
			return "B";
		case "U":
		case "N":
			return "A";
		default:
			return "";
		}
	}
}
