/*
 * Holds the state shared by settle and unsettle splitters: failure reasons per bill id, settle log
 * handlers per source id, and bill data per id. Subclasses call initInfoFromLogObjs first, which
 * fills the handlers and then loads bill data from their execution sequences. Failures are
 * collected as processing goes and read back through getFailIdAndReason.
 */
package kd.scmc.iscc.ism.model.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.ErrorCode;
import kd.scmc.iscc.ism.business.helper.InterOrgBizHelper;
import kd.scmc.iscc.ism.common.errocode.ISMErrorCode;
import kd.scmc.iscc.ism.common.model.entity.BillExecSequence;
import kd.scmc.iscc.ism.common.model.log.SettleLogHandler;
import kd.scmc.iscc.ism.common.utils.CommonUtils;

/**
 * <p>各种情况内部结算函数接口<p>
 */
public abstract class AbstractBizOperSplitter {
	/**
	 * Maps a bill id to every error recorded for it, so one bill can collect several reasons.
	 */
	private Map<Long, List<ErrorCode>> failIdAndReason = new HashMap<>(64);
	private Map<Long, SettleLogHandler> logHandlers = new HashMap<>(16);
	private Map<Long, DynamicObject> billInfos = new HashMap<>(16);

	/**
	 * Bill data is replaced here rather than merged, so entries added earlier through addBillInfos
	 * are lost.
	 */
	protected void initInfoFromLogObjs(DynamicObject[] settleLogInfos) {
		for (DynamicObject settleLogObj : settleLogInfos) {
			addSettleLog(settleLogObj);
		}
		// 关联单据信息
		Map<Long, SettleLogHandler> logHandlers = getLogHandlers();
		List<BillExecSequence> allSequences = new ArrayList<>(logHandlers.size());
		for (SettleLogHandler logHandler : logHandlers.values()) {
			allSequences.add(logHandler.getSequence());
		}
		billInfos = InterOrgBizHelper.getBillInfosByBillExecSeq(allSequences);
	}

	protected void addFailIdAndReason(Long billId, String reason) {
		CommonUtils.mapGetListValue(failIdAndReason, billId).add(ISMErrorCode.commonCode(reason));
	}

	protected void addFailIdAndReason(Long billId, ErrorCode errorCode) {
		CommonUtils.mapGetListValue(failIdAndReason, billId).add(errorCode);
	}

	public Map<Long, List<ErrorCode>> getFailIdAndReason() {
		return failIdAndReason;
	}

	/**
	 * 存储不同日志程序
	 *
	 * @param settleLogObj
	 */
	protected void addSettleLog(DynamicObject settleLogObj) {
		// Keyed by source id, so a later log with the same source id replaces the earlier handler.
		long sourceId = settleLogObj.getLong("sourceid");
		logHandlers.put(sourceId, SettleLogHandler.load(settleLogObj));
	}

	protected void addBillInfos(Map<Long, DynamicObject> billInfos) {
		this.billInfos.putAll(billInfos);
	}

	public Map<Long, SettleLogHandler> getLogHandlers() {
		return logHandlers;
	}

	public Map<Long, DynamicObject> getBillInfos() {
		return billInfos;
	}

}
