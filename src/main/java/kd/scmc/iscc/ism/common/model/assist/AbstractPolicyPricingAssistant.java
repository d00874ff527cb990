/*
 * Fetches policy prices for queued entry pairs in batches. doQuote groups pending pairs by main
 * organization and bill entity type, then splits each group into local and cross-tenant bills.
 * Cross-tenant bills are sent per tenant and account through CtBotpApiHelper, and local ones go to
 * the scmc QuoteService. For each pair, five quoted fields are stored in pricingResult, or an
 * error text in failInfos. Subclasses decide which organization is the main one and which side of
 * the pair is priced; both choices feed the cache key, so they must stay stable for a given pair.
 */
package kd.scmc.iscc.ism.common.model.assist;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.util.ExceptionUtils;
import kd.scmc.iscc.ism.business.helper.CtBotpApiHelper;
import kd.scmc.iscc.ism.common.errocode.ISMErrorCode;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.lang.PricingLang;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillEntriesModel;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillEntryModel;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.iscc.ism.model.mapcfg.SettleBillMapCfg;
import kd.scmc.iscc.ism.model.mapcfg.fieldinfo.BillFieldInfo;

public abstract class AbstractPolicyPricingAssistant extends AbstractPrcingAssistant {
	/**
	 * Logical field names read back from the quote reply. getQuotePriceKey maps each one to the
	 * source bill's own field key through the mapping config.
	 */
	public static final String[] QUOTE_FIELD = new String[] { "unit", "settlecy", "priceandtax", "price", "taxrateid"};

	protected abstract Long getMainOrg(CoupleSettleBillEntriesModel model);

	protected abstract SettleBillEntryModel getPricingModel(CoupleSettleBillEntriesModel model);

	@Override
	protected String getCacheKey(CoupleSettleBillEntriesModel model) {
		return getCacheKey(getMainOrg(model), model);
	}

	/**
	 * The key is the organization id, an underscore and the pair id. For example, org 100 and pair
	 * 7 give "100_7", and a null org gives "null_7".
	 */
	protected String getCacheKey(Long orgId, CoupleSettleBillEntriesModel model) {
		StringBuilder strs = new StringBuilder();
		strs.append(orgId);
		strs.append("_");
		strs.append(model.getId());
		return strs.toString();
	}

	@Override
	protected void doQuote() {
		// 按 主要组织、单据类型 分组
		Map<Long, Map<String, List<CoupleSettleBillEntriesModel>>> splitParams = splitBillInfo(cpBills.values());
		// Reached when nothing is left to price: the queue was empty, or every queued pair was
		// already priced, already failed, or lacked a pricing entry. The queue is cleared in this
		// case as well.
		if (splitParams.isEmpty()) {
			cpBills.clear();
			return;
		}
		for (Map.Entry<Long, Map<String, List<CoupleSettleBillEntriesModel>>> orgToEntry : splitParams.entrySet()) { // 许多主要组织
			Long orgId = orgToEntry.getKey();
			for (Map.Entry<String, List<CoupleSettleBillEntriesModel>> entityToObjects : orgToEntry.getValue().entrySet()) { // 许多单据
				String entity = entityToObjects.getKey();
				List<CoupleSettleBillEntriesModel> entities = entityToObjects.getValue();
				// 本租户单据
				List<CoupleSettleBillEntriesModel> tenantEntities = new ArrayList<>(entities.size());
				// 目标租户送算价单据
				List<CoupleSettleBillEntriesModel> tarTenantEntities = new ArrayList<>(entities.size());
				// 租户送算价单据map，key:租户id + 账号id,value:settleBills
				Map<String, List<CoupleSettleBillEntriesModel>> tarTenantEntityMap = new HashMap<>(entities.size());
				// A pair whose pricing entry is not a cross-tenant bill goes to the local list.
				// Cross-tenant pairs are bucketed by "tenantId-accountId" for the remote call and
				// also kept in a flat list for parsing the merged reply.
				for (CoupleSettleBillEntriesModel coupleSettleModel : entities) {
					if (!isAcrossTenant(coupleSettleModel)) {// 本租户单据
						tenantEntities.add(coupleSettleModel);
						continue;
					} else {
						String key = getPricingModel(coupleSettleModel).getTenantId() + "-"
								+ getPricingModel(coupleSettleModel).getAccountId();
						List<CoupleSettleBillEntriesModel> coupleSettleModels = tarTenantEntityMap.get(key);
						if (coupleSettleModels == null) {
							coupleSettleModels = new ArrayList<>(16);
							tarTenantEntityMap.put(key, coupleSettleModels);
						}
						coupleSettleModels.add(coupleSettleModel);
						tarTenantEntities.add(coupleSettleModel);
					}

				}
				// Collects one DynamicObject per distinct local bill, even when several of that
				// bill's entries are queued.
				DynamicObject[] objs = getBillObjs(tenantEntities);
				Map<String, Object> callQuoteResult = null;
				Map<String, Object> tarTenantPriceResult = null;
				try {
					// 目标租户单据 取价
					if (!tarTenantEntityMap.isEmpty()) {
						// Cross-tenant pricing runs first. If it throws a KDBizException, the
						// local call for this group is skipped and the whole group falls into the
						// catch below.
						tarTenantPriceResult = CtBotpApiHelper.postPolicyPrice(entity, orgId, tarTenantEntityMap, this);
						parseResult(tarTenantEntities, entity, tarTenantPriceResult);
					}
					// 本租户单据
					if (!tenantEntities.isEmpty()) {
						// The quote arguments are the organization, the local bill objects, the
						// entity type and Boolean.FALSE, in that order; callQuoteService logs them
						// in the same order.
						callQuoteResult = callQuoteService(new Object[] { orgId, objs, entity, Boolean.FALSE });
						parseResult(tenantEntities, entity, callQuoteResult);
					}
				} catch (KDBizException e) {
					// Every pair of the group, local and cross-tenant alike, gets the error
					// message under its cache key, and getFailInfo then returns that message.
					for (CoupleSettleBillEntriesModel entry : entities) {
						String checkKey = getCacheKey(orgId, entry);
						failInfos.put(checkKey, e.getErrorCode().getMessage());
					}
				}
			}
		}
		// The queue is emptied after each run. Pairs handled in the run now sit in pricingResult
		// or failInfos, so later preLoad calls skip them.
		cpBills.clear();
		return;
	}

	private boolean isAcrossTenant(CoupleSettleBillEntriesModel coupleSettleModel) {
		// A missing pricing entry counts as same-tenant. splitBillInfo has already moved such
		// pairs into failInfos.
		SettleBillEntryModel pricingModel = getPricingModel(coupleSettleModel);
		if (pricingModel == null) {
			return false;
		}
		return pricingModel.isCTBill();
	}

	/**
	 * 按 主要组织、单据类型 分组
	 * 
	 * @param cpBills 待取价的分录
	 */
	private Map<Long, Map<String, List<CoupleSettleBillEntriesModel>>> splitBillInfo(
			Collection<CoupleSettleBillEntriesModel> cpBills) {
		// Skips pairs already present in pricingResult or failInfos. A pair without a pricing
		// entry is failed here with the missing-entry message instead of being grouped.
		Map<Long, Map<String, List<CoupleSettleBillEntriesModel>>> splitParams = new HashMap<>(16);
		for (CoupleSettleBillEntriesModel entryModel : cpBills) {
			// 主要组织
			Long orgId = getMainOrg(entryModel);
			String cacheKey = getCacheKey(orgId, entryModel);
			if (pricingResult.containsKey(cacheKey) || failInfos.containsKey(cacheKey)) {
				continue;
			}
			SettleBillEntryModel pricingEntryModel = getPricingModel(entryModel);
			if (pricingEntryModel == null) {
				this.failInfos.put(cacheKey, PricingLang.notOppoEntryInfo());
				continue;
			}
			SettleBillModel billModel = pricingEntryModel.getBillModel();
			// 采购、销售 按单据类型 (未处理本、跨租户)
			String billEntityType = billModel.getBillEntityType();
			// The outer key is the main organization and the inner key is the pricing bill's
			// entity type, so each quote call covers one organization and one bill type.
			Map<String, List<CoupleSettleBillEntriesModel>> billMaps = CommonUtils.mapGetMapValue(splitParams, orgId);
			List<CoupleSettleBillEntriesModel> bills = CommonUtils.mapGetListValue(billMaps, billEntityType);
			bills.add(entryModel);
		}
		return splitParams;
	}

	/**
	 * Uses the bill id as the map key, so a bill shared by several pairs appears only once. The
	 * array order follows the HashMap, not the input list.
	 */
	public DynamicObject[] getBillObjs(List<CoupleSettleBillEntriesModel> entities) {
		Map<Long, DynamicObject> bills = new HashMap<>(16);
		for (CoupleSettleBillEntriesModel cpModel : entities) {
			SettleBillModel billModel = getPricingModel(cpModel).getBillModel();
			bills.put(billModel.getId(), billModel.getObj());
		}
		return bills.values().toArray(new DynamicObject[bills.size()]);
	}

	/** 调用采购、销售取价
	 * 
	 * @param param 取价接口参数：主要组织、单据对象、单据类型、标识
	 */
	private Map<String, Object> callQuoteService(Object[] param) throws KDBizException {
		// Any exception from the dispatch is caught and turned into a failure whose reason is the
		// stack trace text; this includes the error from reading a null reply. A reply with a
		// non-empty "msg" entry is also treated as a failure. Both cases end in a KDBizException
		// carrying quotePurSalFail with that reason, which doQuote catches.
		String failReason = null;
		boolean isSuccess = true;
		Map<String, Object> priceMap = null;
		try {
			log.info("组织间结算：调用采购、销售取价接口参数：" + Arrays.toString(param));
			priceMap = (Map<String, Object>) DispatchServiceHelper.invokeBizService("scmc", "plat",
					"QuoteService", "quoteByDynObj", param);
			log.info("组织间结算：调用采购、销售取价接口结果：" + priceMap);
			failReason = (String) priceMap.get("msg");
			if (StringUtils.isNotEmpty(failReason)) {
				isSuccess = false;
			}
		} catch (Exception e) {
			isSuccess = false;
			failReason = ExceptionUtils.getExceptionStackTraceMessage(e);
		}
		if (!isSuccess) {
			// 调用接口取价 失败
			log.info("组织间结算：调用采购、销售取价接口失败：" + param[0] + "-" + param[2] + "[" + failReason + "]");
			throw new KDBizException(ISMErrorCode.quotePurSalFail(failReason), new Object[0]);
		}
		return priceMap;
	}

	/**
	 * For each pair with a pricing entry, stores a map holding all five QUOTE_FIELD names, with
	 * null for any field the reply lacks. Storing the map, even with nulls, marks the pair as
	 * priced, so getQuoteValues will not request it again.
	 */
	private void parseResult(Collection<CoupleSettleBillEntriesModel> cpBills, String entity,
			Map<String, Object> result) {
		for (CoupleSettleBillEntriesModel entryModel : cpBills) {
			Long mainOrg = getMainOrg(entryModel);
			SettleBillEntryModel pricingModel = getPricingModel(entryModel);
			if (pricingModel == null) {
				continue;
			}
			Map<String, Object> quoteValues = new HashMap<>(16);
			for (String quoteField : QUOTE_FIELD) {
				Object value = result.get(this.getQuotePriceKey(pricingModel, quoteField));
				quoteValues.put(quoteField, value);
			}
			this.pricingResult.put(getCacheKey(mainOrg, entryModel), quoteValues);
		}
	}

	// 表头：billId_field；分录：billId_entryId_entrySeq_field
	protected final String getQuotePriceKey(SettleBillEntryModel entryModel, String quotefield) {
		// As an example of an entry key, bill 5, entry 9 and sequence 2 give "5_9_2_" followed by
		// the mapped field key. The method returns null when the bill type has no source mapping
		// for the field.
		SettleBillMapCfg mapCfg = entryModel.getMapCfg();
		SettleBillModel billModel = entryModel.getBillModel();
		BillFieldInfo fieldInfo = mapCfg.getSrcFieldInfo(billModel.getBillEntityType(), quotefield);
		Long billId = billModel.getId();
		StringBuilder strs = new StringBuilder();
		if (fieldInfo == null) {
			return null;
		}
		String field = fieldInfo.getBillFieldKey();
		if (fieldInfo.isBillHead()) {
			strs.append(billId);
			strs.append("_");
			strs.append(field);
		} else {
			Long entryId = entryModel.getId();
			int seq = entryModel.getEntrySeq();
			strs.append(billId);
			strs.append("_");
			strs.append(entryId);
			strs.append("_");
			strs.append(seq);
			strs.append("_");
			strs.append(field);
		}
		return strs.toString();
	}

	/**
	 * Returns the distinct ids of the pairs' pricing bills, one per bill however many of its
	 * entries are present.
	 */
	public Set<Long> getBillIds(List<CoupleSettleBillEntriesModel> entities) {
		Set<Long> billIds = new HashSet<>(16);
		for (CoupleSettleBillEntriesModel cpModel : entities) {
			SettleBillModel billModel = getPricingModel(cpModel).getBillModel();
			billIds.add(billModel.getId());
		}
		return billIds;
	}

}
