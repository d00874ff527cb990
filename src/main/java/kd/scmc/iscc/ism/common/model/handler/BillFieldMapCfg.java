/*
 * Maps fields of a target object to fields of source bills. The mapping is keyed by source bill
 * data number, then by target field key, giving the source field path. Configurations are loaded
 * from the bill field mapping entity, filtered by target object, application and enabled flag.
 * Source bill numbers can be added at any time; lookups load the mappings of numbers that are not
 * yet loaded. A second, derived view keeps only the last segment of each source field path.
 */
package kd.scmc.iscc.ism.common.model.handler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.iscc.ism.common.utils.CommonUtils;

/**
 * 单据字段映射配置管理
 */
public class BillFieldMapCfg {

	/**
	 * <源单标识(number), <目标单字段key, 源单字段fieldNum>>
	 */
	private Map<String, Map<String, String>> fieldMap;

	/**
	 * <源单标识(number), <目标单字段key, 源单最后一级字段key>>
	 */
	private Map<String, Map<String, String>> fieldEndNumMap;

	/**
	 * 源单标识列表
	 */
	private Set<String> srcBillDataNums;

	/**
	 * 无参构造
	 */
	public BillFieldMapCfg() {
	}

	/**
	 * 有参构造 查询指定dataNum
	 * 
	 * @param srcBillDataNums
	 */
	public BillFieldMapCfg(Set<String> srcBillDataNums) {
		// The set is created even when the input is empty, so addSrcBillDataNum and later lookups
		// have a set to work with.
		this.srcBillDataNums = new HashSet<String>();
		if (CommonUtils.collectionIsEmpty(srcBillDataNums)) {
			return;
		}
		this.srcBillDataNums.addAll(srcBillDataNums);
	}

	/**
	 * 查询所有单据字段映射配置
	 * 
	 * @return
	 */
	public static BillFieldMapCfg buildAll() {
		// Collects the source bills that have a mapping to ism_billmapcfg, then loads their field
		// mappings at once.
		DynamicObjectCollection query = QueryServiceHelper.query("sbs_billfieldmapping", "sourcebill",
				new QFilter("targetobj", "=", "ism_billmapcfg").toArray());
		BillFieldMapCfg cfg = null;
		if (CommonUtils.collectionIsEmpty(query)) {
			// With no configured source bills, fieldMap stays null until the first lookup loads
			// it.
			cfg = new BillFieldMapCfg();
		} else {
			Set<String> bills = new HashSet<String>(query.size());
			for (DynamicObject obj : query) {
				bills.add(obj.getString("sourcebill"));
			}
			cfg = new BillFieldMapCfg(bills);
			cfg.updateFieldMap();
		}
		return cfg;
	}

	/**
	 * 添加源单标识
	 * 
	 * @param srcBillDataNum
	 */
	public void addSrcBillDataNum(String srcBillDataNum) {
		if (srcBillDataNums == null) {
			srcBillDataNums = new HashSet<String>(16);
		}
		// Blank numbers are ignored, so they never trigger a load.
		if (StringUtils.isBlank(srcBillDataNum)) {
			return;
		}
		if (srcBillDataNums.contains(srcBillDataNum)) {
			return;
		}
		srcBillDataNums.add(srcBillDataNum);
	}

	/**
	 * 更新单据对应关系
	 */
	private void updateFieldMap() {
		updateFieldMap(srcBillDataNums);
	}

	/**
	 * 更新单据对应关系
	 * 
	 * @param addBillDataNums - 指定更新的源单标识列表
	 */
	private void updateFieldMap(Set<String> addBillDataNums) {
		// All four filters must match: target object ism_billmapcfg, application ism, enabled, and
		// a source bill in the given set.
		QFilter targetObjFilter = new QFilter("targetobj.number", "=", "ism_billmapcfg");
		QFilter bizAppFilter = new QFilter("bizapp.number", "=", "ism");
		QFilter enableFilter = new QFilter("isenable", "=", true);
		QFilter srcBillFilter = new QFilter("sourcebill.number", "in", addBillDataNums);

		// 查询映射关系(采购订单->订单标识; 采购订单字段->订单字段)
		Map<Object, DynamicObject> billFieldsMap = BusinessDataServiceHelper.loadFromCache("sbs_billfieldmapping",
				new QFilter[] { targetObjFilter, bizAppFilter, enableFilter, srcBillFilter });

		// 构建缓存
		// 平台-业务应用-单据映射
		if (fieldMap == null) {
			// fieldMap is created before the empty check, so after a load that finds nothing,
			// lookups return null instead of failing.
			fieldMap = new HashMap<String, Map<String, String>>(addBillDataNums.size());
		}

		if (billFieldsMap.isEmpty()) {
			return;
		}

		for (DynamicObject billFields : billFieldsMap.values()) {
			// 字段映射关系
			Map<String, String> billFieldMap = new HashMap<String, String>(16);
			DynamicObjectCollection colsMap = billFields.getDynamicObjectCollection("colsmap");
			for (DynamicObject cols : colsMap) {
				// sourcebillcol:源单字段 targetobjcol:目标字段
				billFieldMap.put(cols.getString("targetobjcol"), cols.getString("sourcebillcol"));
			}
			// <源单标识, 字段映射关系>
			fieldMap.put(billFields.getString("sourcebill.number"), billFieldMap);
		}

	}

	/**
	 * 通过源单dataNum和目标字段key 获取源单字段全名
	 * 
	 * @param srcBillDataNum
	 * @param fieldKey
	 * @return
	 */
	public String getSrcFieldNum(String srcBillDataNum, String fieldKey) {
		Map<String, String> srcFields = getSrcBillDataMap(srcBillDataNum);
		// Returns null both when the bill has no mapping and when its mapping has no rows.
		if (srcFields == null || srcFields.isEmpty()) {
			return null;
		}
		return srcFields.get(fieldKey);
	}

	/**
	 * 通过源单dataNum获取源单字段映射map
	 * 
	 * @param srcBillDataNum
	 * @return
	 */
	public Map<String, String> getSrcBillDataMap(String srcBillDataNum) {
		// Registers the number first, so the size check below sees it as pending if it is not yet
		// loaded.
		addSrcBillDataNum(srcBillDataNum);

		if (fieldMap == null) {
			updateFieldMap(this.srcBillDataNums);
		} else if (fieldMap.size() < srcBillDataNums.size()) {
			Set<String> addNumSet = new HashSet<>(srcBillDataNums.size() - fieldMap.size());
			addNumSet.addAll(srcBillDataNums);
			addNumSet.removeAll(fieldMap.keySet());
			updateFieldMap(addNumSet);
		}

		return fieldMap.get(srcBillDataNum);
	}

	/**
	 * 获取指定单据的字段映射关系 [源单字段<key,单据字段number.fieldKey>, 源单最后一级字段<key,fieldKey>]
	 * 
	 * @param srcBillDataNum
	 * @return
	 */
	public Map<String, String> getSrcFieldEndNumMap(String srcBillDataNum) {

		// Results are looked up in this per-bill cache before they are built.
		fieldEndNumMap = fieldEndNumMap == null ? new HashMap<String, Map<String, String>>() : fieldEndNumMap;

		// 缓存中获取
		Map<String, String> fieldEndMap = fieldEndNumMap.get(srcBillDataNum);
		if (fieldEndMap != null) {
			return fieldEndMap;
		}

		Map<String, String> srcFields = getSrcBillDataMap(srcBillDataNum);
		// An unknown bill yields an empty map rather than null.
		fieldEndMap = new HashMap<String, String>(srcFields == null ? 16 : srcFields.size());
		if (srcFields == null || srcFields.isEmpty()) {
			return fieldEndMap;
		}

		for (Map.Entry<String, String> entry : srcFields.entrySet()) {
			String srcFieldNum = entry.getValue();
			if (StringUtils.isBlank(srcFieldNum)) {
				continue;
			}
			// 字段分割
			String[] split = srcFieldNum.split("\\.");
			// Keeps only the last path segment. Example: entryentity.material.number becomes
			// number.
			fieldEndMap.put(entry.getKey(), split[split.length - 1]);
		}

		return fieldEndMap;

	}

	/**
	 * 获取所有单据实体标识
	 * 
	 * @return 所有单据实体标识[采购订单,出库单]
	 */
	public Set<String> getBillEntitys() {
		// Returns a copy of the loaded source bill numbers, which is empty before any load.
		Set<String> sets = new HashSet<String>(16);
		if (null != fieldMap) {
			sets.addAll(fieldMap.keySet());
		}
		return sets;
	}

}
