package kd.scmc.iscc.ism.common.model.mapper;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.scmc.iscc.ism.common.consts.billfield.CommonFieldConst;
import kd.scmc.iscc.ism.common.utils.CommonUtils;

/**
 * 汇率缓存服务
 * <p>
 * Rates are looked up per rate table, source currency, target currency and day, and cached for
 * the request, including lookups that found no rate.
 * </p>
 */
public class ExRateCacheMapper {

    /**
     * key: 汇率表#源币别#目标币别#日期, value: 汇率（未找到时为null）
     */
    private Map<String, BigDecimal> exRateCache = new HashMap<>(16);

    public ExRateCacheMapper() {
    }

    /**
     * 获取汇率：源币别按此汇率换算为目标币别（源金额 × 汇率）
     * <p>
     * The same currency on both sides gives 1 without a lookup. A missing currency, a missing
     * rate table or a table without that rate gives null, which callers treat as "no rate".
     * </p>
     */
    public BigDecimal getExRate(Long exRateTableId, Long srcCurrencyId, Long tgtCurrencyId, Date date) {
        if (CommonUtils.idIsNull(srcCurrencyId) || CommonUtils.idIsNull(tgtCurrencyId)) {
            return null;
        }
        if (srcCurrencyId.equals(tgtCurrencyId)) {
            return BigDecimal.ONE;
        }
        if (CommonUtils.idIsNull(exRateTableId)) {
            return null;
        }
        String key = buildKey(exRateTableId, srcCurrencyId, tgtCurrencyId, date);
        if (exRateCache.containsKey(key)) {
            return exRateCache.get(key);
        }
        BigDecimal exRate = BaseDataServiceHelper.getExchangeRate(exRateTableId, srcCurrencyId, tgtCurrencyId, date);
        exRateCache.put(key, exRate);
        return exRate;
    }

    /**
     * 获取报价方式："0" 直接报价，"1" 间接报价
     * <p>
     * The rate from {@link #getExRate(Long, Long, Long, Date)} is always stated from the source to
     * the target currency and applied by multiplication, so it is a direct quotation ("0").
     * </p>
     */
    public String getQuotation(Long exRateTableId, Long srcCurrencyId, Long tgtCurrencyId, Date date) {
        return CommonFieldConst.QUOTATION_DIRECT;
    }

    /**
     * Rates change per day at most, so the date is keyed by its day.
     */
    private String buildKey(Long exRateTableId, Long srcCurrencyId, Long tgtCurrencyId, Date date) {
        String day = date == null ? "null" : new SimpleDateFormat("yyyyMMdd").format(date);
        return exRateTableId + "#" + srcCurrencyId + "#" + tgtCurrencyId + "#" + day;
    }
}
