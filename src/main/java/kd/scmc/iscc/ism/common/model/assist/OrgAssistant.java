/*
 * Caches "bos_org" objects and each org's inner supplier and customer, loading queued org ids in
 * one batch when a lookup misses the cache. Currency and exchange-rate table lookups go to a
 * separate mapper and do not trigger this load.
 */
package kd.scmc.iscc.ism.common.model.assist;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.iscc.ism.common.model.mapper.CurrencyAndExRateTableCacheMapper;
import kd.scmc.iscc.ism.common.model.mapper.OrgAndSupplierCustomerMapper;
import kd.scmc.iscc.ism.common.utils.CommonUtils;

/**
 * 组织辅助类。
 */
public class OrgAssistant {

	/**
	 * orgIds holds ids waiting to load; orgObjs holds loaded orgs, with null for ids the cache did
	 * not return.
	 */
	private Set<Long> orgIds = new HashSet<>(16);
	private Map<Long, DynamicObject> orgObjs = new HashMap<>(16);

	// 组织与内部供应商客户映射
	private OrgAndSupplierCustomerMapper supCusMapper = new OrgAndSupplierCustomerMapper();
	// 组织本位币与汇率表
	private CurrencyAndExRateTableCacheMapper exrateTableMapper = new CurrencyAndExRateTableCacheMapper();

	public void preLoadData(Long orgId) {
		orgIds.add(orgId);
	}

	public void preLoadDatas(Collection<Long> orgIds) {
		this.orgIds.addAll(orgIds);
	}

	private void doloadData() {
		orgIds.removeAll(orgObjs.keySet());
		// Id 0 is never queried, so getOrgObj(0L) returns null.
		orgIds.remove(0L);
		if (!orgIds.isEmpty()) {
			Map<Object, DynamicObject> objs = BusinessDataServiceHelper.loadFromCache(orgIds.toArray(), "bos_org");
			for (Long orgId : orgIds) {
				// Ids missing from the cache result are stored as null, so they are not queried
				// again.
				orgObjs.put(orgId, objs.get(orgId));
			}
			// The supplier and customer mapping is loaded for the same batch of ids.
			supCusMapper.load(orgIds);
		}
		orgIds.clear();
	}

	/**
	 * A miss flushes the whole pending queue, not only this id.
	 */
	private void doLoad(Long org) {
		if (!orgObjs.containsKey(org)) {
			orgIds.add(org);
			doloadData();
		}
	}

	public DynamicObject getOrgObj(Long org) {
		doLoad(org);
		return orgObjs.get(org);
	}

	public DynamicObject getInnerCustomerObj(Long org) {
		// Ids rejected by CommonUtils.idIsNull return null without any loading.
		if (CommonUtils.idIsNull(org)) {
			return null;
		} else {
			doLoad(org);
			return supCusMapper.getInnerCustomerByOrgId(org);
		}
	}

	public DynamicObject getInnerSupplier(Long org) {
		if (CommonUtils.idIsNull(org)) {
			return null;
		} else {
			doLoad(org);
			return supCusMapper.getInnerSupplierByOrgId(org);
		}
	}

	public long getOrgCurrency(Long orgId) {
		Map<String, Long> map = exrateTableMapper.get(orgId);
		// Returns 0 when the mapper has no entry for the org.
		if (map == null) {
			return 0;
		} else {
			return map.get("baseCurrencyID");
		}
	}

	public long getOrgExrateTable(Long orgId) {
		Map<String, Long> map = exrateTableMapper.get(orgId);
		if (map == null) {
			return 0;
		} else {
			return map.get("exchangeRateTableID");
		}
	}
}
