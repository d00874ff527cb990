/*
 * Asynchronously triggers the configured business flows for the bills in each settlement log's
 * execution sequence, but only once every bill in that sequence is loaded and in status "C".
 * doAction collects the sequences that have a flow key configured and loads all their bills in one
 * call. It then hands each group of a sequence to executeBizFlow. That method chains the group's
 * bills through listener and broadcast signs, so each flow waits on the broadcast of the one
 * before it.
 */
package kd.scmc.iscc.ism.business.action.impl;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.scmc.iscc.ism.business.action.AbstractSettleAction;
import kd.scmc.iscc.ism.business.helper.BizFlowServiceHelper;
import kd.scmc.iscc.ism.business.helper.InterOrgBizHelper;
import kd.scmc.iscc.ism.common.model.entity.BillExecSequence;
import kd.scmc.iscc.ism.common.model.entity.BillExecuteInfo;
import kd.scmc.iscc.ism.common.model.log.SettleLogHandler;
import kd.scmc.iscc.ism.common.utils.CommonUtils;

public class BizFlowExecuteAction extends AbstractSettleAction {

	/**
	 * 每张单据额外填充的监听/广播标识（listenersignN、broadcastsignN）个数
	 */
	public static final int MULTI_BOARDCAST_WAIT_TIMES = 4;

	@Override
	protected boolean isSkipAction() {
		// Skips when the base class says so or when the request context holds no settlement logs
		// to walk.
		return super.isSkipAction() ||CommonUtils.mapIsEmpty( getReqContext().getAllLogs());
	}
	
	@Override
	protected void doAction() {
		Map<Long, SettleLogHandler> allLogs = getReqContext().getAllLogs();
		Map<Long,BillExecSequence> billExecSeqs =  new HashMap<>(allLogs.size());
		for (Entry<Long, SettleLogHandler> logInfo : allLogs.entrySet()) {
			BillExecSequence sequence = logInfo.getValue().getSequence();
			if(sequence.isConfigBizFlowKey()) {
				billExecSeqs.put(logInfo.getKey(), logInfo.getValue().getSequence());
			}
		}
		
		if(billExecSeqs.isEmpty()) {
			return;
		}
		
		Map<Long, DynamicObject> billObjs = InterOrgBizHelper.getBillInfosByBillExecSeq(billExecSeqs.values());
		// The millisecond timestamp prefixes every group key, so signs from different runs do not
		// collide; e.g. prefix "P" and group "g1" give "P-g1".
		String pref = String.valueOf(new Date().getTime());
		
		for (BillExecSequence sequence : billExecSeqs.values()) {
			if(!canDoBizFlow(billObjs,sequence)) {
				continue;
			}
			
			String bizTraceNo = sequence.getBizTraceNo();
			
			Map<String,List<BillExecuteInfo>> groupExecSequence =  sequence.getGroupExecSequence();
			
			for (Entry<String, List<BillExecuteInfo>> gpentrySet : groupExecSequence.entrySet()) {
				String groupKey = pref + '-' + gpentrySet.getKey();
				List<BillExecuteInfo> billExecInfos = gpentrySet.getValue();
				//执行单据业务流程
				executeBizFlow(bizTraceNo, groupKey,billExecInfos);
			}
		}
	}

	/**
	 * 只有所有单据都完成才触发
	 */
	private boolean canDoBizFlow(Map<Long, DynamicObject> billObjs, BillExecSequence sequence) {
		// Every bill in the sequence must be present and have status "C"; a single missing or
		// unfinished bill blocks the whole sequence.
		for(BillExecuteInfo bec: sequence.getAllExecSequence()) {
			DynamicObject billObj = billObjs.get(bec.getBillId());
			if(billObj == null) {
				return false;
			}
			if(!"C".equals(billObj.getString("billstatus"))) {
				return false;
			}
		}
		return true;
	}

	private void executeBizFlow(String bizTraceNo, String groupKey, List<BillExecuteInfo> billExecInfos) {
		
		boolean isFirst = true;
		int seq = 0;
		for(int i = 0; i < billExecInfos.size() ; i++) {
			
			BillExecuteInfo billExecInfo = billExecInfos.get(i);
			
			String bizFlowKeyCfg = billExecInfo.getBizFlowKey();
			// Bills without a flow key are skipped and do not advance seq, so the chain has no
			// gaps.
			if(StringUtils.isEmpty(bizFlowKeyCfg)) {
				continue;
			}

			Map<String,Object> param = new HashMap<>(16);
			param.put("biztraceno", bizTraceNo);
			
			// isFirst is cleared only after a trigger, so "isfristbill" is "1" for the first bill
			// that has a flow key, which need not be index 0.
			if(isFirst) {
				param.put("isfristbill", "1");
			}else {
				param.put("isfristbill", "0");
			}
			// Bill n listens on "K_n" and broadcasts "K_(n+1)"; e.g. the second triggered bill
			// listens on "K_1", which the first one broadcast, and broadcasts "K_2".
			String listenerSign = groupKey + "_" + seq;
			String broadcastSign = groupKey + "_" + (seq + 1);
			param.put("listenersign", listenerSign);
			param.put("broadcastsign", broadcastSign);
			
			// The same pair is also written under suffixed keys listenersign0..3 and
			// broadcastsign0..3.
			for (int j = 0; j< MULTI_BOARDCAST_WAIT_TIMES; j++) {
				param.put("listenersign"+j, listenerSign);
				param.put("broadcastsign"+j, broadcastSign);
			}
			
			BizFlowServiceHelper.triggerBizFlowAsync(billExecInfo, param);
			isFirst = false;
			seq++;
		}
	}
}
