/*
 * Records bill execution entries in the order they are added, under one business trace number.
 * Each entry is kept both in a flat list and in a list for its group. Callers can read the flat
 * order, the bill ids in that order, or the grouped lists, and can ask whether any entry names a
 * business flow key.
 */
package kd.scmc.iscc.ism.common.model.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.utils.StringUtils;
import kd.scmc.iscc.ism.common.utils.CommonUtils;

/**
 * 单据执行顺序
 */
public class BillExecSequence {

	private String bizTraceNo = null;

	private List<BillExecuteInfo> allExecSequence = new ArrayList<>(16);

	private Map<String, List<BillExecuteInfo>> groupExecSequence = new HashMap<>(16);

	public String getBizTraceNo() {
		return bizTraceNo;
	}

	public void setBizTraceNo(String bizTraceNo) {
		this.bizTraceNo = bizTraceNo;
	}

	/**
	 * 新增一条数据
	 * 
	 * @param group 分组字段值
	 * @param info  单据执行信息
	 */
	public void addExecInfo(String group, BillExecuteInfo info) {
		allExecSequence.add(info);
		// The same info object goes into the flat list and into the list that mapGetListValue
		// returns for the group, so the two views share entries.
		CommonUtils.mapGetListValue(groupExecSequence, group).add(info);
	}

	/**
	 * 获取总体单据执行顺序
	 * 
	 * @return
	 */
	public List<BillExecuteInfo> getAllExecSequence() {
		return allExecSequence;
	}

	/**
	 * Builds a new list with one bill id per entry in flat order; duplicate ids are kept.
	 */
	public List<Long> getAllExecBillIds() {
		List<Long> billIdSequence = new ArrayList<>(allExecSequence.size());
		for (BillExecuteInfo billExecuteInfo : allExecSequence) {
			billIdSequence.add(billExecuteInfo.getBillId());
		}
		return billIdSequence;
	}

	/**
	 * 获取分组后的单据执行顺序
	 * 
	 * @return
	 */
	public Map<String, List<BillExecuteInfo>> getGroupExecSequence() {
		return groupExecSequence;
	}

	/**
	 * Returns true at the first entry with a non-empty flow key, and false when no entry has one
	 * or the sequence is empty.
	 */
	public boolean isConfigBizFlowKey() {
		for (BillExecuteInfo executeInfo : allExecSequence) {
			if (StringUtils.isNotEmpty(executeInfo.getBizFlowKey())) {
				return true;
			}
		}
		return false;
	}
}
