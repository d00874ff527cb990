/*
 * Shared base for the actions that run the settlement bill flow and then record the outcome. A
 * subclass calls doOperLogRecord to write one app log per requested bill. It then passes the flow
 * result to updateLogAndResult. That method fills each fully generated log with per-bill status
 * and fail reason, saves the logs in a batch, and updates source-bill cooperation statuses.
 * Failures are reported to the request's operation result. getBillGenSequence provides the per-log
 * bill order that the flow executor consumes.
 */
package kd.scmc.iscc.ism.business.action.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.log.api.AppLogInfo;
import kd.scmc.iscc.common.util.UpdateCoopStatusUtils;
import kd.scmc.iscc.ism.business.action.AbstractSettleAction;
import kd.scmc.iscc.ism.business.helper.AppLogInfoHelper;
import kd.scmc.iscc.ism.common.model.log.SettleLogHandler;
import kd.scmc.iscc.ism.common.result.BatchBillOpResult;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.lang.CommonLang;
import kd.scmc.iscc.ism.lang.ModelLang;
import kd.scmc.iscc.ism.model.log.SettleLogBatchUpdater;

/**
 * @Description 结算流转更新日志表抽象类
 */
public abstract class AbstractUpdLogAction extends AbstractSettleAction {

	@Override
	protected boolean isSkipAction() {
		// The super check runs first and short-circuits, so getReqContext() is non-null when
		// getAllLogs() is called. An empty log map also skips the action.
		return super.isSkipAction() || CommonUtils.mapIsEmpty(getReqContext().getAllLogs());
	}

	/**
	 * 获取流转单据的生成顺序
	 * 
	 * @return
	 */
	protected List<List<Long>> getBillGenSequence() {
		// 将生单结果按顺序排列，向上流转
		Collection<SettleLogHandler> allLogs = getReqContext().getAllLogs().values();
		List<List<Long>> genSequences = new ArrayList<>(allLogs.size());
		for (SettleLogHandler logHandler : allLogs) {
			// Each log handler contributes one list of executed bill ids, in the iteration order
			// of the log map's values.
			genSequences.add(logHandler.getSequence().getAllExecBillIds());
		}
		return genSequences;
	}

	/**
	 * 根据组织间单据的状态更新日志记录及调用源单回写接口更新源单的单据状态及协同状态
	 * 
	 * @param positiveExecute
	 *            单据流转执行结果，
	 */
	protected void updateLogAndResult(BatchBillOpResult positiveExecute) {
		Map<String, Map<String, Set<Long>>> coopStatus2billInfo = new HashMap<>(16);
		SettleLogBatchUpdater logsUpd = new SettleLogBatchUpdater();
		Collection<SettleLogHandler> logs = getReqContext().getAllLogs().values();
		for (SettleLogHandler log : logs) {
			// A log with any bill that failed generation gets no status update, no cooperation
			// status and no result entry.
			if (!log.isSuccessGenerateAllBills()) {
				// 未全部生单成功，跳过
				continue;
			}
			// 组织间日志对应的源单ID
			Long srcBillId = log.getDataLog().getLong("sourceid");
			for (DynamicObject logEntryInfo : log.getDataLogInfo()) {
				long stBillId = logEntryInfo.getLong("settlebillid");
				String billstatus = positiveExecute.getBillStatusInfo().get(stBillId);
				String failReason = positiveExecute.getFailReasonInfo().get(stBillId);
				// A bill missing from the fail-reason map is recorded with an empty reason. A bill
				// missing from the status map is passed on with a null status.
				if (failReason == null) {
					failReason = "";
				}
				logsUpd.addSettleStatusInfo(srcBillId, stBillId, billstatus, failReason);
			}
			// 设置日志状态
			String createStatus = logsUpd.getLogStatus(srcBillId);
			String coopStatus = getCoopStatusByStatus(createStatus);
			if (StringUtils.isNotBlank(coopStatus)) {
				String entityNumber = log.getDataLog().getString("sourcetype");
				// Source bill ids are grouped by cooperation status and then by source entity
				// type, so one batch update covers every log.
				coopStatus2billInfo.computeIfAbsent(coopStatus, k -> new HashMap<>())
						.computeIfAbsent(entityNumber, k -> new HashSet<>()).add(srcBillId);
			}
			// The settlement bill statuses and createstatus are written to the log before
			// updateResultInfo reads createstatus back.
			log.updateSettleBillStatus(positiveExecute);
			// 设置状态
			log.getDataLog().set("createstatus", createStatus);
			// 更新记录
			updateResultInfo(log);
		}
		// save日志
		logsUpd.updateLogInfo();
		// 更新协同状态
		if (!coopStatus2billInfo.isEmpty()) {
			UpdateCoopStatusUtils.batchUpdateCoopStatus(coopStatus2billInfo);
		}
	}

	/**
	 * 生成后更新所有结果
	 * 
	 * @param settleLogHandler
	 */
	private void updateResultInfo(SettleLogHandler settleLogHandler) {
		DynamicObject log = settleLogHandler.getDataLog();
		// 源单ID
		Long billId = log.getLong("sourceid");
		// 源单编号
		String sourceBillNo = log.getString("sourcenum");
		String status = log.getString("createstatus");
		DynamicObjectCollection logDetail = log.getDynamicObjectCollection("entryentity");
		// 生单失败
		if (!"A".equals(status)) {
			// 获取错误信息
			StringBuilder failReason = new StringBuilder();
			for (DynamicObject logInfo : logDetail) {
				failReason.append(logInfo.getString("failcause")).append(" ");
			}
			getReqContext().getOperResult().addFailInfo(billId,
					ModelLang.billGenerateFail(sourceBillNo, failReason.toString()));
		} else {
			// 无单据生成
			if (CommonUtils.collectionIsEmpty(logDetail)) {
				getReqContext().getOperResult().addFailInfo(billId, ModelLang.noSettleBillGenerate());
			}
		}
	}

	/**
	 * 操作日志记录
	 * 
	 * @param opName
	 *            操作名称
	 */
	protected void doOperLogRecord(String opName) {
		// 执行的组织间结算流标准名称
		String executeOp = CommonLang.executeOp(opName);
		List<AppLogInfo> appLogs = new ArrayList<>(16);
		Map<String, Set<Long>> reqBillIds = getReqContext().getReqBillIds();
		// 错误原因
		Map<Long, String> failReasons = getReqContext().getOperResult().getFailReasons();
		for (Map.Entry<String, Set<Long>> reqBillIdsEntry : reqBillIds.entrySet()) {
			String billEntity = reqBillIdsEntry.getKey();
			Set<Long> billIds = reqBillIdsEntry.getValue();
			for (Long billId : billIds) {
				String billNo = getBillNo(billId);
				// Requested bills that have no settlement log are left out of the app log.
				if (billNo == null) {
					continue;
				}
				String description = failReasons.get(billId);
				// A bill with no recorded failure is logged with the standard operation text
				// instead of an error.
				if (StringUtils.isEmpty(description)) {
					description = executeOp;
				}
				appLogs.add(AppLogInfoHelper.buildAppLogInfo(opName, description, billNo, billId, billEntity));
			}
		}
		AppLogInfoHelper.batchOperLog(appLogs);
	}

	private String getBillNo(Long billId) {
		SettleLogHandler logHandler = getReqContext().getLog(billId);
		if (logHandler != null) {
			return logHandler.getDataLog().getString("sourcenum");
		}
		return null;
	}

	private String getCoopStatusByStatus(String createStatus) {
		// createStatus must not be null, because a switch on a null String throws
		// NullPointerException. Unknown statuses map to "", which callers treat as no cooperation
		// status update.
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
