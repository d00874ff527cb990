/*
 * Prices settlement couples at the accounting cost price from the fi/cal CalCostPriceService.
 * build asks that service, once, which cost keys map to which head or entry fields of each
 * configured bill entity. doQuote then prices same-tenant couples with one local service call and
 * cross-tenant ones through CtBotpApiHelper.postCostPrice, grouped by tenant and account, and
 * merges both results by couple id. It records either a price map in pricingResult or a reason in
 * failInfos under each couple's id.
 */
package kd.scmc.iscc.ism.common.model.assist;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.util.ExceptionUtils;
import kd.scmc.iscc.ism.business.helper.CtBotpApiHelper;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.lang.PricingLang;
import kd.scmc.iscc.ism.model.bill.ISettleBillModel;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillEntriesModel;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillEntryModel;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.iscc.ism.model.mapcfg.SettleBillMapCfg;

/**
 * 结算成本价。
 */
public class SettleCostAsisstant extends AbstractPrcingAssistant {

	/**
	 * Bill entity name to a map of cost-service key to the full head field key.
	 */
	private Map<String, Map<String, String>> costHeadBillFieldMap = null;
	/**
	 * Bill entity name to a map of cost-service key to the entry field key reduced by
	 * DynamicObjectUtil.getLastKey.
	 */
	private Map<String, Map<String, String>> costEntryBillFieldMap = null;
	private SettleBillMapCfg mapCfg;

	/**
	 * The constructor is private, so every instance comes from here with both field maps already
	 * created, even when the service returns nothing.
	 */
	public static SettleCostAsisstant build(SettleBillMapCfg mapCfg) {
		SettleCostAsisstant assist = new SettleCostAsisstant(mapCfg);
		assist.loadCostBillFieldMap();
		return assist;
	}

	private SettleCostAsisstant(SettleBillMapCfg mapCfg) {
		this.mapCfg = mapCfg;
	}

	private void loadCostBillFieldMap() {
		Set<String> billEntitys = mapCfg.getBillEntitys();
		Map<String, Map<String, String>> resultMapping = (Map<String, Map<String, String>>) DispatchServiceHelper
				.invokeBizService("fi", "cal", "CalCostPriceService", "getBillFields", new Object[] { new HashSet<>(billEntitys) });

		costHeadBillFieldMap = new HashMap<>(16);
		costEntryBillFieldMap = new HashMap<>(16);

		// With no mapping returned, both maps stay empty and buildParam later fails with the
		// configuration error.
		if (CommonUtils.mapIsEmpty(resultMapping)) {
			return;
		}

		for (Entry<String, Map<String, String>> entity : resultMapping.entrySet()) {
			String entityName = entity.getKey();
			// The bill entry name is needed to tell entry fields from head fields.
			String billentryName = mapCfg.getFieldKey(entityName, "billentry");
			parseCalMapField(entityName, entity.getValue(), billentryName);
		}
	}

	/**
	 * Sorts each field by the entity that owns it: a field owned by the bill goes to the head map,
	 * one owned by the bill entry goes to the entry map, and a field owned by any other entry is
	 * dropped.
	 */
	private void parseCalMapField(String key, Map<String, String> value, String billentryName) {
		MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(key);
		// The maps are keyed by the metadata name, which buildParam looks up through
		// getBillEntityType.
		String entityName = dataEntityType.getName();

		Map<String, String> headMap = new HashMap<>(16);
		Map<String, String> entryMap = new HashMap<>(16);
		for (Entry<String, String> fieldKeys : value.entrySet()) {
			String costfieldKey = fieldKeys.getKey();
			String billfieldKey = fieldKeys.getValue();
			IDataEntityProperty findProperty = dataEntityType.findProperty(billfieldKey);
			String parentKey = findProperty.getParent().getName();

			// Fields whose parent has no name are skipped.
			if (StringUtils.isEmpty(parentKey)) {
				continue;
			}

			if (parentKey.equals(entityName)) {
				headMap.put(costfieldKey, billfieldKey);
			} else if (parentKey.equals(billentryName)) {
				entryMap.put(costfieldKey, DynamicObjectUtil.getLastKey(billfieldKey));
			}
		}
		costHeadBillFieldMap.put(entityName, headMap);
		costEntryBillFieldMap.put(entityName, entryMap);
	}

	@Override
	protected String getCacheKey(CoupleSettleBillEntriesModel model) {
		return String.valueOf(model.getId());
	}

	@Override
	protected void doQuote() {
		// prepareEntry keeps every couple for the final pass, whichever path priced it.
		List<CoupleSettleBillEntriesModel> prepareEntry = new ArrayList<>(cpBills.size());
		Map<Long, Map<String, Object>> allparams = new HashMap<>(cpBills.size());
		Map<String, List<CoupleSettleBillEntriesModel>> tarTenantEntityMap = new HashMap<>(cpBills.size());
		for (CoupleSettleBillEntriesModel entryModel : cpBills.values()) {
			prepareEntry.add(entryModel);
			if (isAcrossTenant(entryModel)) {
				SettleBillEntryModel supGenEntry = entryModel.getSupBillModel();
				if (supGenEntry == null) {
					String failReason = ResManager.loadKDString("没有供方分录，取核算成本价格失败。", "NotSupplierEntry",
							"scmc-iscc-ism");
					throw new KDBizException(failReason);
				}
				// Cross-tenant couples are grouped per remote tenant and account, e.g. two couples
				// with tenant 5 and account 9 share key "5-9" and go in one post.
				String key = supGenEntry.getTenantId() + "-" + supGenEntry.getAccountId();
				List<CoupleSettleBillEntriesModel> coupleSettleModels = tarTenantEntityMap.get(key);
				if (coupleSettleModels == null) {
					coupleSettleModels = new ArrayList<>(16);
					tarTenantEntityMap.put(key, coupleSettleModels);
				}
				coupleSettleModels.add(entryModel);

			} else {
				// A failing couple is recorded and skipped without aborting the rest of the batch.
				try {
					Map<String, Object> params = buildParam(entryModel);
					allparams.put(entryModel.getId(), params);
				} catch (KDBizException e) {
					failInfos.put(getCacheKey(entryModel), e.getMessage());
				}
			}
		}

		// Remote and local results are merged into one map keyed by couple id.
		Map<Object, Map<String, Object>> costPriceResult = new HashMap<>();
		if (!tarTenantEntityMap.isEmpty()) {
			Map<Object, Map<String, Object>> tarTenantPriceResult = CtBotpApiHelper.postCostPrice(tarTenantEntityMap,
					this);
			costPriceResult.putAll(tarTenantPriceResult);
		}

		// The local call is made even when allparams is empty. An exception marks the couples sent
		// to it failed; those priced remotely are still priced.
		try {
			log.info("组织间结算：调用核算成本价取价服务参数：" + allparams);
			Map<Object, Map<String, Object>> localPriceResult = (Map<Object, Map<String, Object>>) DispatchServiceHelper
					.invokeBizService("fi", "cal", "CalCostPriceService", "getPrice", new Object[] { allparams });
			log.info("组织间结算：调用核算成本价取价服务结果：" + localPriceResult);
			if (localPriceResult != null) {
				costPriceResult.putAll(localPriceResult);
			}
		} catch (Exception e) {
			log.error("组织间结算：调用核算成本价取价服务异常：" + ExceptionUtils.getExceptionStackTraceMessage(e));
			// Only couples sent to the local service are marked failed; remotely priced ones keep
			// their results.
			for (CoupleSettleBillEntriesModel entryModel : prepareEntry) {
				if (allparams.containsKey(entryModel.getId())) {
					failInfos.put(getCacheKey(entryModel), PricingLang.pricingCallFail(e));
				}
			}
		}

		for (CoupleSettleBillEntriesModel entryModel : prepareEntry) {
			Map<String, Object> result = costPriceResult.get(entryModel.getId());
			String cacheKey = getCacheKey(entryModel);
			// 已记录失败原因的不再覆盖
			if (failInfos.containsKey(cacheKey)) {
				continue;
			}
			if (CommonUtils.mapIsEmpty(result)) {
				String failReason = ResManager.loadKDString("核算取价返回结果为空。", "CostPricingReturnNull", "scmc-iscc-ism");
				failInfos.put(cacheKey, failReason);
				continue;
			}

			Object price = result.get("price");
			Object currencyId = result.get("currency");
			Object unitId = result.get("unit");

			// Price and currency are required for the later exchange-rate conversion; unit may be
			// null.
			if (price == null || currencyId == null) {
				String failReason = ResManager.loadKDString("核算取价未返回价格或对应币别，无法进行汇率换算。",
						"CostPricingNotReturnCurrency", "scmc-iscc-ism");
				failInfos.put(cacheKey, failReason);
				continue;
			}

			Map<String, Object> quoteValues = new HashMap<>(16);
			// Non-BigDecimal prices are converted through their text as a whole number, e.g. a
			// Long 12 becomes 12.
			if (!(price instanceof BigDecimal)) {
				price = BigDecimal.valueOf(Long.parseLong(price.toString()));
			}
			quoteValues.put("unit", unitId);
			quoteValues.put("settlecy", currencyId);
			// The cost price fills both the tax-inclusive and the tax-exclusive price.
			quoteValues.put("priceandtax", price);
			quoteValues.put("price", price);
			pricingResult.put(cacheKey, quoteValues);
		}
	}

	/**
	 * Collects head values from the supply entry's bill and entry values from the supply entry
	 * under their cost keys, then adds the entity name; it throws when no value was collected.
	 */
	public Map<String, Object> buildParam(CoupleSettleBillEntriesModel cpModel) throws KDBizException {
		SettleBillEntryModel supGenEntry = cpModel.getSupBillModel();
		if (supGenEntry == null) {

			String failReason = ResManager.loadKDString("没有供方分录，取核算成本价格失败。", "NotSupplierEntry", "scmc-iscc-ism");
			throw new KDBizException(failReason);
		}
		SettleBillModel billModel = supGenEntry.getBillModel();
		String billEntityType = billModel.getBillEntityType();

		Map<String, Object> params = new HashMap<>(16);
		// A missing mapping for the entity yields an empty map, not an exception.
		params.putAll(getPricingParam(supGenEntry.getBillModel(), costHeadBillFieldMap.get(billEntityType)));
		params.putAll(getPricingParam(supGenEntry, costEntryBillFieldMap.get(billEntityType)));

		if (CommonUtils.mapIsEmpty(params)) {
			String failReason = ResManager.loadKDString("没有在核算配置参数，取核算成本价失败。", "NotCostPricingParamConfig",
					"scmc-iscc-ism");
			throw new KDBizException(failReason);
		}
		params.put("entityobject", billEntityType);
		return params;
	}

	/**
	 * Reference values are replaced by the primary key of the object returned by
	 * DynamicObjectUtil.getMaterialMasterObject, so the service gets plain ids.
	 */
	private Map<String, Object> getPricingParam(ISettleBillModel model, Map<String, String> billKeyMap) {
		if (CommonUtils.mapIsEmpty(billKeyMap)) {
			return new HashMap<>();
		}
		Map<String, Object> paramMap = new HashMap<>(billKeyMap.size());
		for (Entry<String, String> fieldKeys : billKeyMap.entrySet()) {
			String key = fieldKeys.getKey();
			Object value = model.getObj().get(fieldKeys.getValue());
			if (value instanceof DynamicObject) {
				value = DynamicObjectUtil.getPkValue(DynamicObjectUtil.getMaterialMasterObject((DynamicObject) value));
			}
			paramMap.put(key, value);
		}
		return paramMap;
	}

	/**
	 * A couple without a supply entry does not count as cross-tenant, so it takes the local path,
	 * where buildParam records the failure.
	 */
	private boolean isAcrossTenant(CoupleSettleBillEntriesModel coupleSettleModel) {
		SettleBillEntryModel pricingModel = coupleSettleModel.getSupBillModel();
		if (pricingModel == null) {
			return false;
		}
		return pricingModel.isCTBill();
	}

	/**
	 * Unlike buildParam, this sends the field mappings rather than values, and throws only when
	 * both the head and the entry mapping are empty.
	 */
	public Map<String, Object> buildPostParam(CoupleSettleBillEntriesModel cpModel) throws KDBizException {
		SettleBillEntryModel supGenEntry = cpModel.getSupBillModel();
		if (supGenEntry == null) {
			String failReason = ResManager.loadKDString("没有供方分录，取核算成本价格失败。", "NotSupplierEntry", "scmc-iscc-ism");
			throw new KDBizException(failReason);
		}
		SettleBillModel billModel = supGenEntry.getBillModel();
		String billEntityType = billModel.getBillEntityType();

		Map<String, Object> params = new HashMap<>(16);
		params.put("headfield", costHeadBillFieldMap.get(billEntityType));
		params.put("entryfield", costEntryBillFieldMap.get(billEntityType));

		if (CommonUtils.mapIsEmpty(costHeadBillFieldMap.get(billEntityType))
				&& CommonUtils.mapIsEmpty(costEntryBillFieldMap.get(billEntityType))) {
			String failReason = ResManager.loadKDString("没有在核算配置参数，取核算成本价失败。", "NotCostPricingParamConfig",
					"scmc-iscc-ism");
			throw new KDBizException(failReason);
		}
		return params;
	}

}
