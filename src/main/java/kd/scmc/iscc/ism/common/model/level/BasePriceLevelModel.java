/*
 * Runs a fallback chain of value sources over a batch of settlement models. Each model lists its
 * sources in order, and in round i every still-unpriced model is grouped under its i-th source and
 * handed to the IPricing registered for that key. Subclasses fill the key-to-pricing map in their
 * constructors and supply isPricing and getLevels. Models whose ids a pricing returns drop out,
 * the rest move to the next round, and those that run out of sources or rounds collect in the fail
 * list. The two id maps are rebuilt on each batchProcessing call, while the fail list keeps
 * growing across calls.
 */
package kd.scmc.iscc.ism.common.model.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.util.ExceptionUtils;
import kd.scmc.iscc.ism.common.model.ISMRequestContext;
import kd.scmc.iscc.ism.common.model.pricing.IPricing;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.lang.PricingLang;
import kd.scmc.iscc.ism.model.bill.impl.AbstractCoupleSettleBillsModel;

/**
 * 取值层级数据
 */
@SuppressWarnings("all")
public abstract class BasePriceLevelModel<T extends AbstractCoupleSettleBillsModel<?>> {

    // 客户、供应商标识
    public static final String TYPE_CUSTOMER = "customer";
    public static final String TYPE_SUPPLIER = "supplier";

    /**
     * 层级@key - 取值实现@value
     */
    private Map<String, IPricing<T>> pricings = new HashMap<>(16);

    /**
     * 分录Id 与取值层级的对应关系<br>
     * <li>Map<分录pk, 层级.getValue[]></li>
     */
    private Map<Long, String[]> entryIdLvMap = null;

    /**
     * 剩余单据
     */
    private Map<Long, T> remainObjMap = null;

    /**
     * 没有可用取值层级的模型
     */
    private List<T> failEntry = new ArrayList<>();

    /**
     * <li>层级类型 备注枚举的值@key - 分录列表@value</li>
     */
    private Map<String, List<T>> levelObjs = new HashMap<>(16);

    /**
     * <li>取值层级 枚举值@key - 枚举备注@value</li>
     */
    private Map<String, String> pricingKeyToName = new HashMap<>(16);

    /**
     * Adds display names for level keys, replacing any name already held for the same key; call it
     * before batchProcessing so the names reach pricing calls and failure logs.
     */
    public void initPricingKeyMap(Map<String, String> keyMap) {
        pricingKeyToName.putAll(keyMap);
    }

    /**
     * Model初始化
     * 
     * @param models 明细模型
     */
    protected void initModel(Collection<T> models) {
        // On empty input the maps are unset, and batchProcessing then returns at its null check.
        if (CommonUtils.collectionIsEmpty(models)) {
            entryIdLvMap = null;
            remainObjMap = null;
            return;
        }
        // Rebuilt on every call, so ids from an earlier batch never carry over; the input size is
        // the most entries either map can receive.
        entryIdLvMap = new HashMap<>(models.size());
        remainObjMap = new HashMap<>(models.size());

        // 记录每个需取价明细的取值层级
        for (T model : models) {
            // Models that fail isPricing are not tracked at all, so they end up neither priced nor
            // in the fail list.
            if (!isPricing(model)) {
                continue;
            }
            // 明细标识
            Long entryId = model.getId();
            // 取值层级
            String[] levels = getLevels(model);
            // Keyed by id, so two models sharing an id leave only the later one in both maps.
            // getLevels runs only after isPricing has passed, so subclasses can rely on the price
            // rule being present.
            entryIdLvMap.put(entryId, levels);
            remainObjMap.put(entryId, model);
        }
    }

    /**
     * 判断业务模型对象是否取价
     * 
     * @param model 业务模型对象
     * @return 是否取价
     */
    protected abstract boolean isPricing(T model);

    /**
     * 取值层级
     * 
     * @param model 业务模型对象
     * @return 按顺序排列的取值层级
     */
    protected abstract String[] getLevels(T model);

    /**
     * <li>根据取值层级批量分组处理</li>
     * <p>
     * 贸易链单据取值按照层级顺序执行，不能同时处理。
     * </p>
     * 
     * @param models 贸易链明细模型列表
     */
    public final void batchProcessing(ISMRequestContext context, Collection<T> models) {
        // The round count is the number of registered pricings, not the length of any model's
        // list; e.g. with three pricings and a model listing [a, b], round 0 tries a, round 1
        // tries b, and round 2 fails the model if it is still unpriced.
        int size = getEnumSize();
        initModel(models);
        for (int i = 0; i < size; i++) {
            // Drops the previous round's groups so that models already tried are not sent again
            // under an old level.
            levelObjs.clear();
            // Stops once every model is priced; this is also the exit taken when initModel found
            // no input.
            if (remainObjMap == null || remainObjMap.isEmpty()) {
                return;
            }
            // 根据匹配层级顺序生成 lv层级map
            Iterator<Map.Entry<Long, T>> it = remainObjMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Long, T> next = it.next();
                Long entryId = next.getKey();
                T pricingModel = next.getValue();
                String[] levels = entryIdLvMap.get(entryId);
                // A model with no i-th level has used up its sources, so it is removed from both
                // maps and failed; removing through the iterator keeps the loop valid.
                if (levels == null || i >= levels.length) {
                    // 剩余的 不支持取值层级的模型对象，贸易条件维度没有设置
                    entryIdLvMap.remove(entryId);
                    failEntry.add(pricingModel);
                    it.remove();
                    continue;
                }
                String lv = levels[i];
                List<T> entryList = levelObjs.get(lv);
                entryList = entryList == null ? new ArrayList<>(remainObjMap.size()) : entryList;
                entryList.add(pricingModel);
                levelObjs.put(lv, entryList);
            }
            // Grouping is empty when every remaining model was failed during this round's scan, so
            // no pricing is called.
            if (!CommonUtils.mapIsEmpty(levelObjs)) {
                // 分组取价
                Set<Long> successModelIds = assign4Entry(levelObjs, context);
                // Only returned ids leave remainObjMap; any other model stays and is retried under
                // its next level.
                removeSuccessObj(successModelIds);
            }
        }
        // 轮次用尽仍未取价成功的模型
        if (remainObjMap != null) {
            // Models with levels still unused after the last round, such as lists longer than the
            // registered pricings, are failed here.
            failEntry.addAll(remainObjMap.values());
            remainObjMap.clear();
        }
    }

    /**
     * 取价成功后，处理剩余的取值存在的 剩余数据
     * 
     * @param successModelIds 取价成功的明细ID
     */
    private void removeSuccessObj(Set<Long> successModelIds) {
        if (CommonUtils.collectionIsEmpty(successModelIds)) {
            return;
        }
        Iterator<Map.Entry<Long, T>> iterator = remainObjMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, T> entry = iterator.next();
            Long modelId = entry.getKey();
            if (successModelIds.contains(modelId)) {
                iterator.remove();
            }
        }
    }

    /**
     * <li>需要实现分组取值</li>
     * 
     * @param levelObjMap 层级@key - 明细模型列表@value
     * @param context 服务上下文对象
     * @return 明细模型ID清单
     */
    protected Set<Long> assign4Entry(Map<String, List<T>> levelObjMap, ISMRequestContext context) {
        // 成功取价分录的id
        Set<Long> successIds = new HashSet<>();
        for (Map.Entry<String, List<T>> entrys : levelObjMap.entrySet()) {
            String key = entrys.getKey();
            List<T> value = entrys.getValue();
            // 获取取值方法
            IPricing<T> pricing = pricings.get(key);
            // A level key with no registered pricing is skipped without a log, leaving its models
            // for the next round.
            if (pricing != null) {
                key = transLang(key);
                try {
                    // The pricing receives the display name rather than the raw key, and only the
                    // ids it returns count as priced.
                    successIds.addAll(pricing.handlePricing(key, value, context));
                } catch (Exception e) {
                    // On an exception no model in this group is marked priced; each gets a failure
                    // log with the stack trace text and stays for the next round.
                    for (T model : value) {
                        String failReason = PricingLang.priceFail() + ':'
                            + ExceptionUtils.getExceptionStackTraceMessage(e);
                        context.getPricingLogHandler().logFailInfo(pricing.getPricingType(), model.getId(), key,
                            failReason);
                    }
                }
            }
        }
        return successIds;
    }

    /**
     * <li>取值层级转义</li>
     * <p>
     * 层级值转为备注内容
     * </p>
     * 
     * @param key 枚举值
     * @return 层级枚举备注内容
     */
    private String transLang(String key) {
        String keyLang = pricingKeyToName.get(key);
        // Falls back to the raw key when no name is mapped or the mapped name is empty.
        if (StringUtils.isNotEmpty(keyLang)) {
            return keyLang;
        } else {
            return key;
        }
    }

    /**
     * 取值层级数量
     * 
     * @return 已注册的取值实现数量
     */
    protected int getEnumSize() {
        // This count also bounds the number of rounds in batchProcessing.
        return pricings.size();
    }

    /**
     * Returns the live list, which batchProcessing appends to and never clears.
     */
    protected List<T> getFailEntry() {
        return failEntry;
    }

    /**
     * Returns the live map that subclass constructors fill; a repeated key replaces the earlier
     * pricing and lowers the round count.
     */
    protected Map<String, IPricing<T>> getPricings() {
        return pricings;
    }
}
