package kd.scmc.iscc.ism.common.model.mapper;

import java.util.HashMap;
import java.util.Map;

import kd.scmc.iscc.ism.business.helper.CurrencyHelper;
import kd.scmc.iscc.ism.common.utils.CommonUtils;

/**
 * 组织本位币与汇率表缓存服务
 * <p>
 * Caches, per org, the base currency and exchange-rate table of the org's accounting company as
 * read by {@link CurrencyHelper#getCurrencyAndExRateTable(Long)}. Orgs without accounting info
 * are cached as unknown too.
 * </p>
 */
public class CurrencyAndExRateTableCacheMapper {

    /**
     * key: 组织ID, value: {baseCurrencyID, exchangeRateTableID}（未知时为null）
     */
    private Map<Long, Map<String, Long>> cache = new HashMap<>(16);

    public CurrencyAndExRateTableCacheMapper() {
    }

    /**
     * 获取组织的本位币与汇率表
     * <p>
     * Returns null for an unset org (null or 0) or an org without accounting info. Otherwise both
     * keys "baseCurrencyID" and "exchangeRateTableID" are present; a part that is not configured
     * reads as 0. The returned map is shared, callers must not change it.
     * </p>
     */
    public Map<String, Long> get(Long orgId) {
        if (CommonUtils.idIsNull(orgId)) {
            return null;
        }
        if (cache.containsKey(orgId)) {
            return cache.get(orgId);
        }
        Map<String, Long> info = null;
        Map<String, Long> accountingInfo = CurrencyHelper.getCurrencyAndExRateTable(orgId);
        if (CommonUtils.mapIsNotEmpty(accountingInfo)) {
            info = new HashMap<>(2);
            info.put(CurrencyHelper.BASECURRRENCY, toId(accountingInfo.get(CurrencyHelper.BASECURRRENCY)));
            info.put(CurrencyHelper.EXRATETABLE, toId(accountingInfo.get(CurrencyHelper.EXRATETABLE)));
        }
        cache.put(orgId, info);
        return info;
    }

    private static Long toId(Long id) {
        return id == null ? Long.valueOf(0L) : id;
    }
}
