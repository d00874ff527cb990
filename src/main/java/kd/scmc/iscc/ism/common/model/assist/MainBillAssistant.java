/*
 * Loads settlement bills per entity in batches and wraps each loaded object as a SettleBillModel
 * built with the shared mapping config. preLoadData and preLoadDatas only queue ids under their
 * entity, and getMainBillObj loads the requested id together with everything queued for that
 * entity in one cache query. Loaded models, and null for ids that were not found, stay in
 * mainBills, so an id already there is not queried again.
 */
package kd.scmc.iscc.ism.common.model.assist;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.iscc.ism.model.mapcfg.SettleBillMapCfg;
import kd.scmc.iscc.ism.model.mapcfg.fieldinfo.BillFieldInfo;

/**
 * 结算单主单辅助类。
 */
public class MainBillAssistant {

	/**
	 * Supplies the per-entity field mapping that narrows the query, and is passed to every
	 * SettleBillModel.build.
	 */
	private SettleBillMapCfg billCfg = null;

	// 单据标识-待加载单据id
	private Map<String, Set<Long>> mainBillIds = new HashMap<>();
	// 单据标识-单据id-结算单
	private Map<String, Map<Long, SettleBillModel>> mainBills = new HashMap<>();

	public MainBillAssistant(SettleBillMapCfg billCfg) {
		this.billCfg = billCfg;
	}

	/**
	 * Only queues the id; nothing is queried until getMainBillObj is called for the same entity.
	 */
	public void preLoadData(String entity, Long billId) {
		CommonUtils.mapGetSetValue(mainBillIds, entity).add(billId);
	}

	public void preLoadDatas(String entity, Collection<Long> billIds) {
		CommonUtils.mapGetSetValue(mainBillIds, entity).addAll(billIds);
	}

	private void doloadData(String entity) {
		Map<Long, SettleBillModel> loadedBill = CommonUtils.mapGetMapValue(mainBills, entity);
		Set<Long> mainIds = CommonUtils.mapGetSetValue(mainBillIds, entity);
		// Drops ids already loaded, including those recorded as null, so ids queued again are not
		// re-queried.
		mainIds.removeAll(loadedBill.keySet());
		if (mainIds.isEmpty()) {
			return;
		}

		// When the entity has a field mapping, the query is narrowed to the main org, the entry id
		// and the source keys of the listed pricing fields; otherwise the whole object is loaded.
		Map<String, BillFieldInfo> fieldInfoMap = billCfg.getBillFieldInfoMap(entity);
		// 查询指定字段
		Set<String> selectFields = new HashSet<>(16);
		if (fieldInfoMap != null && !fieldInfoMap.isEmpty()) {
			MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(entity);
			String org = dataEntityType.getMainOrg();
			if (StringUtils.isNotEmpty(org)) {
				selectFields.add(org);
			}
			String entry = fieldInfoMap.get("billentry").getBillFieldKey();
			// Selecting the entry id brings the entry rows back with their keys.
			selectFields.add(entry + ".id");
			List<String> fieldList = Arrays.asList("settlecy", "basecurrency", "exratedate", "taxrateid", "taxrate",
					"mainbizorg", "exchangerate", "price", "priceandtax", "unit");
			for (String field : fieldList) {
				BillFieldInfo fieldInfo = fieldInfoMap.get(field);
				// Fields that the entity's mapping lacks are skipped.
				if (fieldInfo != null) {
					selectFields.add(fieldInfo.getSrcBillFieldKey());
				}
			}
		}
		Map<Object, DynamicObject> mainObjects = null;
		if (!selectFields.isEmpty()) {
			mainObjects = BusinessDataServiceHelper.loadFromCache(entity,
					selectFields.stream().collect(Collectors.joining(",")),
					new QFilter[] { new QFilter("id", "in", mainIds) });
		} else {
			mainObjects = BusinessDataServiceHelper.loadFromCache(entity,
					new QFilter[] { new QFilter("id", "in", mainIds) });
		}

		// Walks the requested ids rather than the result, so an id with no object gets a null
		// model and the miss is remembered.
		for (Long mainId : mainIds) {
			DynamicObject mainObj = mainObjects.get(mainId);
			SettleBillModel model = null;
			if (mainObj != null)
				model = SettleBillModel.build(mainObj, billCfg);
			loadedBill.put(mainId, model);
		}
		// Every pending id now has an entry in loadedBill.
		mainIds.clear();
	}

	/**
	 * Example: after preLoadDatas("x", [1, 2]), getMainBillObj("x", 3) runs one query for 1, 2 and
	 * 3, and a later call for 2 runs none; the result is null when the bill was not found.
	 */
	public SettleBillModel getMainBillObj(String entity, Long billId) {
		Map<Long, SettleBillModel> loadedBill = CommonUtils.mapGetMapValue(mainBills, entity);
		if (!loadedBill.containsKey(billId)) {
			CommonUtils.mapGetSetValue(mainBillIds, entity).add(billId);
			doloadData(entity);
		}
		return loadedBill.get(billId);
	}

	public SettleBillMapCfg getBillCfg() {
		return billCfg;
	}
}
