/*
 * Holds bills that share one status and runs a status operation over all of them. Bills are
 * grouped by a key built from the entity name plus an optional tenant and account. Subclasses fix
 * the status code in the constructor and implement positiveExecute and negativeExecute, mostly by
 * passing an operation name to batchCallOperate, which hands the whole nested map to an
 * ISequenceExecutor. transBillToGroup moves every bill into another group and empties this one, so
 * a bill leaves one status group as it joins the next.
 */
package kd.scmc.iscc.ism.model.flow.statusgroup;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.util.StringUtils;
import kd.scmc.iscc.ism.common.result.BatchOpExecuteResult;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.model.flow.sequence.ISequenceExecutor;
import kd.scmc.iscc.ism.model.flow.sequence.RandomSequenceBatchExecutor;

public abstract class AbstractStatusBillGroup {

	/**
	 * Status code fixed by the subclass constructor; it is final, so a group never changes status.
	 */
	private final String billstatus;

	/**
	 * The outer key is the entity name or entity#tenant#account, and the inner map is keyed by
	 * bill primary key, so adding the same id again under one key replaces the earlier bill.
	 */
	private Map<String, Map<Long, DynamicObject>> entityToBillMap = new HashMap<>(16);

	public AbstractStatusBillGroup(String billstatus) {
		super();
		this.billstatus = billstatus;
	}

	public void addBill(DynamicObject bill, String tenantId, String accountId) {
		String entity = bill.getDataEntityType().getName();

		StringBuilder key = new StringBuilder(entity);
		// Tenant and account are appended only when both are non-empty: for entity E, tenant T and
		// account X the key becomes E#T#X, otherwise it is just E.
		if (StringUtils.isNotEmpty(tenantId) && StringUtils.isNotEmpty(accountId)) {
			key.append("#").append(tenantId).append("#").append(accountId);
		}

		String mapKey = key.toString();

		Map<Long, DynamicObject> map = entityToBillMap.get(mapKey);
		if (map == null) {
			map = new HashMap<>(16);
			entityToBillMap.put(mapKey, map);
		}
		map.put(DynamicObjectUtil.getPkValue(bill), bill);
	}

	public void addCtBill(String entity, Long billId, String billNo, String tenantId, String accountId) {

		StringBuilder key = new StringBuilder(entity);

		if (StringUtils.isNotEmpty(tenantId) && StringUtils.isNotEmpty(accountId)) {
			key.append("#").append(tenantId).append("#").append(accountId);
		}

		String mapKey = key.toString();

		Map<Long, DynamicObject> map = entityToBillMap.get(mapKey);
		if (map == null) {
			map = new HashMap<>(16);
			entityToBillMap.put(mapKey, map);
		}
		// Builds a placeholder bill carrying only id and billno, keyed by the given billId rather
		// than by a primary key read from the object.
		DynamicObject newObj = BusinessDataServiceHelper.newDynamicObject(entity);
		newObj.set("id", billId);
		newObj.set("billno", billNo);
		map.put(billId, newObj);
	}

	private void addBills(Map<String, Map<Long, DynamicObject>> spBills) {
		for (Entry<String, Map<Long, DynamicObject>> spBillsEntry : spBills.entrySet()) {
			String entity = spBillsEntry.getKey();
			Map<Long, DynamicObject> values = spBillsEntry.getValue();
			Map<Long, DynamicObject> billInfo = entityToBillMap.get(entity);
			// When the target has no map for this key, it adopts the incoming inner map object
			// itself instead of copying it into a new map.
			if (billInfo == null) {
				entityToBillMap.put(entity, values);
				continue;
			}
			billInfo.putAll(values);
		}

	}

	/**
	 * 获取单据。返回当前组中单据信息相应的entity.id 单据,id
	 * 
	 * @return
	 */
	public Map<String, Map<Long, DynamicObject>> getEntityToBillMap() {
		// Returns the field itself, not a copy, so changes made by callers alter this group.
		return entityToBillMap;
	}

	/**
	 * 正向操作
	 * 
	 * @return
	 */
	public BatchOpExecuteResult positiveExecute() {
		return positiveExecute(RandomSequenceBatchExecutor.getInstance());
	}

	/**
	 * 正向操作
	 * 
	 * @param execSequence 指定操作时得数据顺序
	 * @return
	 */
	public abstract BatchOpExecuteResult positiveExecute(ISequenceExecutor execSequence);

	/**
	 * 逆向操作
	 * 
	 * @return
	 */
	public abstract BatchOpExecuteResult negativeExecute();

	protected final BatchOpExecuteResult batchCallOperate(String op) {
		return batchCallOperate(op, RandomSequenceBatchExecutor.getInstance());
	}

	protected final BatchOpExecuteResult batchCallOperate(String op, ISequenceExecutor execSequence) {
		return execSequence.execute(op, entityToBillMap);
	}

	public void transBillToGroup(AbstractStatusBillGroup group) {
		// Passes the live map. The clear below drops only this group's outer map, so the inner
		// maps handed over stay intact in the target.
		group.addBills(getEntityToBillMap());
		// 将当前数据集中得全部数据移出
		entityToBillMap.clear();
	}

	public void transBillToGroup(AbstractStatusBillGroup group, Collection<Long> excludeIds) {
		transBillToGroup(group);
		// 去除黑名单指定的单据
		Map<String, Map<Long, DynamicObject>> nextEntityMap = group.entityToBillMap;
		// Exclusion runs over the whole target map, so matching ids that were already in the
		// target before the move are removed too.
		for (Map<Long, DynamicObject> billInfos : nextEntityMap.values()) {
			Iterator<Entry<Long, DynamicObject>> iterator = billInfos.entrySet().iterator();
			while (iterator.hasNext()) {
				Entry<Long, DynamicObject> next = iterator.next();
				if (excludeIds.contains(next.getKey())) {
					iterator.remove();
				}
			}
		}
		// 当前没有可处理的单据
		entityToBillMap.clear();
	}

	public boolean isEmpty() {
		for (Map<Long, DynamicObject> billInfos : entityToBillMap.values()) {
			if (!billInfos.isEmpty()) {
				return false;
			}
		}
		return true;
	}

	public String getBillstatus() {
		return billstatus;
	}

}
