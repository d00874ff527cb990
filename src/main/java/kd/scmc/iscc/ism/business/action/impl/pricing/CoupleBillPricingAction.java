/*
 * Prices single-sided bill pairs from bills already created on the other side for the same group
 * number. Before the skip decision, every pair with only a supplier bill or only a demand bill
 * carrying group numbers is collected, with keys made of supplier id, demand id and group number.
 * doAction reads settlement log rows for those group numbers and loads the opposite-side bills
 * they point to. For each collected pair it then copies the settlement currency, the exchange-rate
 * date and, per entry matched by group sequence, the prices and tax rate. The collected lists and
 * key map are instance state filled by isSkipAction and read by doAction, so the skip check must
 * run first.
 */
package kd.scmc.iscc.ism.business.action.impl.pricing;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.iscc.ism.common.consts.config.SettleLogConsts;
import kd.scmc.iscc.ism.common.model.ISMRequestContext;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.lang.PricingLang;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillEntriesModel;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillsModel;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillEntryModel;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.iscc.ism.model.mapcfg.SettleBillMapCfg;

public class CoupleBillPricingAction extends AbstractPricingAction {
    private Set<String> groupNumbers = new HashSet<>();
    /**
     * Maps a pair id to its supplier-demand-group keys, which are used to look up opposite-side
     * bill ids from the log.
     */
    private Map<Long, Set<String>> cpIdToKey = new HashMap<>(16);
    private List<CoupleSettleBillsModel> onlySupModels = new ArrayList<>(16);
    private List<CoupleSettleBillsModel> onlyDemModels = new ArrayList<>(16);
    /**
     * Logical fields loaded for opposite-side bills. Each is mapped to the entity's own field key
     * and dropped when the entity has no mapping for it.
     */
    private static final String[] QUERY_FIELD = new String[]{"settlecy",
            "exratedate", "price", "priceandtax",
            "taxrateid", "groupnumber", "groupseq",
            "mainbizorg"};

    /**
     * 跳过条件
     *
     */
    @Override
    protected boolean isSkipAction() {
        // Collection happens inside the skip check because the skip decision needs groupNumbers,
        // and doAction relies on the lists filled here.
        initNeedCoupleBillPricing();
        return super.isSkipAction()
                // 没有任何分组号
                || groupNumbers.isEmpty();
    }

    private void initNeedCoupleBillPricing() {
        ISMRequestContext reqContext = getReqContext();
        // With no request context nothing is collected, so groupNumbers stays empty and the action
        // skips.
        if (reqContext == null) {
            return;
        }
        // 包含双方单据模型
        List<CoupleSettleBillsModel> supDemBillInfos = reqContext.getSupDemBillInfos();
        for (CoupleSettleBillsModel cpModel : supDemBillInfos) {
            SettleBillModel supBillModel = cpModel.getSupBillModel();
            SettleBillModel demBillModel = cpModel.getDemBillModel();
            // Only pairs with exactly one side are collected, and pairs with both sides or neither
            // side are ignored. Each group number adds one key: for example, supplier 11, demand
            // 22 and group "G1" give "11-22-G1".
            if (supBillModel != null && demBillModel == null) {
                Set<Object> groupNumbs = supBillModel.getValues("groupnumber");
                if (CommonUtils.collectionIsNotEmpty(groupNumbs)) {
                    onlySupModels.add(cpModel);
                    for (Object groupNumb : groupNumbs) {
                        CommonUtils.mapGetSetValue(cpIdToKey, cpModel.getId()).add(buildKey(cpModel, (String) groupNumb));
                        groupNumbers.add((String) groupNumb);
                    }

                }
            } else if (supBillModel == null && demBillModel != null) {
                Set<Object> groupNumbs = demBillModel.getValues("groupnumber");
                if (CommonUtils.collectionIsNotEmpty(groupNumbs)) {
                    onlyDemModels.add(cpModel);
                    for (Object groupNumb : groupNumbs) {
                        CommonUtils.mapGetSetValue(cpIdToKey, cpModel.getId()).add(buildKey(cpModel, (String) groupNumb));
                        groupNumbers.add((String) groupNumb);
                    }
                }
            }

        }

    }

    @Override
    protected void doAction() {
        DynamicObjectCollection logBillInfos = getGroupLogInfo();
        // With no matching log rows there is no opposite-side bill to copy prices from.
        if (logBillInfos.isEmpty()) {
            return;
        }
        // 上、下游单据id，key为供应商id + '-'+需求组织id+'-'+分组号
        Map<String, Set<Long>> supBillIds = new HashMap<>(logBillInfos.size());
        Map<String, Set<Long>> demBillIds = new HashMap<>(logBillInfos.size());
        // 记录查询每个单据类型
        Map<String, Set<Long>> billIds = new HashMap<>(logBillInfos.size());
        // Supplier rows fill supBillIds and demand rows fill demBillIds, using the same key format
        // as the collected pairs. billIds groups all ids by bill entity type so each type is
        // loaded in one query.
        for (DynamicObject logInfo : logBillInfos) {
            Long settleBillId = logInfo.getLong("settlebillid");
            String settleBillType = logInfo.getString("settlebilltype");
            String relationType = logInfo.getString("relationtype");
            Long supplierId = logInfo.getLong("esupsettleorg");
            Long demandId = logInfo.getLong("edemandorg");
            String groupNum = logInfo.getString("groupnumber");
            String buildKey = buildKey(supplierId, demandId, groupNum);
            if ("supplier".equals(relationType)) {
                CommonUtils.mapGetSetValue(supBillIds, buildKey).add(settleBillId);
                CommonUtils.mapGetSetValue(billIds, settleBillType).add(settleBillId);
            } else if ("demand".equals(relationType)) {
                CommonUtils.mapGetSetValue(demBillIds, buildKey).add(settleBillId);
                CommonUtils.mapGetSetValue(billIds, settleBillType).add(settleBillId);
            }
        }
        // All opposite-side bills of every type go into one map keyed by primary key. If none
        // load, nothing is priced.
        Map<Long, SettleBillModel> groupModels = queryGroupBillModel(billIds);
        if (groupModels.isEmpty()) {
            return;
        }
        // 仅有供方单据的，按需方组内单据同步价格
        coupleBillPriceSync(onlySupModels, demBillIds, groupModels);
        // 仅有需方单据的，按供方组内单据同步价格
        coupleBillPriceSync(onlyDemModels, supBillIds, groupModels);
    }

    /**
     * 获取后续单据匹配相关的日志信息
     *
     */
    private DynamicObjectCollection getGroupLogInfo() {
        String queryFields = SettleLogConsts.buildEntryFields(
                "settlerelation",
                "settlepath",
                "groupnumber",
                "supsettleorg",
                "oppositeorg",
                "esupsettleorg",
                "edemandorg",
                "settlebilltype",
                "settlebillid",
                "relationtype");
        // Only log rows for the collected group numbers are read, and only those with relation
        // type supplier or demand and create status E or A.
        DynamicObjectCollection logBillInfos = QueryServiceHelper.query(
                "iscc_ism_settlelog",
                queryFields,
                new QFilter(
                        SettleLogConsts.getSettleLogInfo("groupnumber"),
                        "in",
                        groupNumbers
                ).and(
                        SettleLogConsts.getSettleLogInfo("relationtype"),
                        "in",
                        new String[]{"supplier", "demand"}
                ).and("createstatus", "in", new String[]{"E", "A"}).toArray());
        return logBillInfos;
    }

    private Map<Long, SettleBillModel> queryGroupBillModel(Map<String, Set<Long>> billIds) {
        SettleBillMapCfg mapCfg = getServiceContext().getMapCfg();

        Map<Long, SettleBillModel> groupBillInfos = new HashMap<>(16);
        for (Map.Entry<String, Set<Long>> billIdInfo : billIds.entrySet()) {
            // Each entity type is queried once with all its ids, and every loaded bill is wrapped
            // in a settle bill model built with the same map config.
            DynamicObject[] billInfos = queryBillObj(billIdInfo.getKey(), billIdInfo.getValue());
            for (DynamicObject billObj : billInfos) {
                groupBillInfos.put(DynamicObjectUtil.getPkValue(billObj), SettleBillModel.build(billObj, mapCfg));
            }
        }
        return groupBillInfos;
    }

    /**
     * 查询分录合并后的所有相关的待结算单据
     */
    private DynamicObject[] queryBillObj(String entity, Set<Long> billIds) {
        SettleBillMapCfg mapCfg = getServiceContext().getMapCfg();
        List<String> fields = new ArrayList<>(16);
        fields.add("id");
        // Besides the header id, the id of the entry collection is always requested, using the
        // entity's mapped entry key.
        fields.add(mapCfg.getFieldKey(entity, "billentry").concat(".").concat("id"));
        for (String queryField : QUERY_FIELD) {
            String fieldInfo = mapCfg.getFieldSrcKey(entity, queryField);
            if (StringUtils.isNotEmpty(fieldInfo)) {
                fields.add(fieldInfo);
            }
        }
        return BusinessDataServiceHelper.load(entity, CommonUtils.transToStr(fields),
                new QFilter("id", "in", billIds).toArray());
    }

    private void coupleBillPriceSync(List<CoupleSettleBillsModel> singleCPModels,
                                     Map<String, Set<Long>> opBillIds, Map<Long, SettleBillModel> groupModels) {
        for (CoupleSettleBillsModel cpBillModel : singleCPModels) {
            List<SettleBillModel> billModels = new ArrayList<>(16);
            // Pairs without keys are skipped. One pair can have several keys, one per group
            // number, so it can gather bills from several groups.
            Set<String> keys = cpIdToKey.get(cpBillModel.getId());
            if (keys == null || keys.isEmpty()) {
                continue;
            }
            for (String key : keys) {
                Set<Long> cpbillIds = opBillIds.get(key);
                if (cpbillIds == null || cpbillIds.isEmpty()) {
                    continue;
                }
                // Ids whose bill did not load are skipped. Bills found under every key are
                // gathered into one list.
                for (Long cpBillId : cpbillIds) {
                    SettleBillModel billModel = groupModels.get(cpBillId);
                    if (billModel != null) {
                        billModels.add(billModel);
                    }
                }
            }
            if (billModels.isEmpty()) {
                continue;
            }
            // Header values come from the first gathered bill only, even when several keys
            // matched. Its settlement currency and exchange-rate date become the pair's.
            SettleBillModel billModel = billModels.get(0);
            DynamicObject settleCurrency = (DynamicObject) billModel.getValueFromSrcObj("settlecy");
            cpBillModel.setSettleCurrencyId(DynamicObjectUtil.getPkValue(settleCurrency));
            Date date = (Date) billModel.getValueFromSrcObj("exratedate");
            cpBillModel.setExRateDate(date);
            // 标记为双流配合定价
            cpBillModel.markPriced(PricingLang.coupleBillPricing());
            // Entries of all gathered bills are indexed by group sequence, and a later bill
            // overwrites an earlier entry with the same sequence.
            Map<String, SettleBillEntryModel> groupSeqToModel = parseGroupSeq(billModels);
            for (CoupleSettleBillEntriesModel cpEntryModel : cpBillModel.getEntries()) {
                // A pair entry is priced only when a gathered entry has the same group sequence.
                // Entries without a match keep their prices and are not marked priced.
                String groupSeq = (String) cpEntryModel.getValue("groupseq");
                SettleBillEntryModel entryModel = groupSeqToModel.get(groupSeq);
                if (entryModel == null) {
                    continue;
                }
                // 含税单价，单价
                BigDecimal priceTax = (BigDecimal) entryModel.getValueFromSrcObj("priceandtax");
                BigDecimal price = (BigDecimal) entryModel.getValueFromSrcObj("price");
                // Each missing price falls back to the other, so a bill with only price 50 gives
                // 50 for both the with-tax and the plain price. If both are missing, both stay
                // null.
                if (priceTax == null) {
                    priceTax = price;
                }
                if (price == null) {
                    price = priceTax;
                }

                // The entry's price currency is set to the same settlement currency given to the
                // pair above.
                cpEntryModel.setPriceCurrencyId(DynamicObjectUtil.getPkValue(settleCurrency));
                cpEntryModel.setRePriceWithTax(priceTax);
                cpEntryModel.setRePrice(price);
                DynamicObject taxRateObj = (DynamicObject) entryModel.getValueFromSrcObj("taxrateid");
                cpEntryModel.setTaxRateId(DynamicObjectUtil.getPkValue(taxRateObj));
                // 标记为双流配合定价
                cpEntryModel.markPriced(PricingLang.coupleBillPricing());
            }
        }
    }

    private Map<String, SettleBillEntryModel> parseGroupSeq(List<SettleBillModel> billModels) {
        Map<String, SettleBillEntryModel> groupSeqMap = new HashMap<>(64);
        for (SettleBillModel billModel : billModels) {
            for (SettleBillEntryModel entryModel : billModel.getEntries()) {
                String groupSeq = (String) entryModel.getValueFromSrcObj("groupseq");
                // Entries with an empty group sequence are not indexed, so they never match a pair
                // entry.
                if (StringUtils.isNotEmpty(groupSeq)) {
                    groupSeqMap.put(groupSeq, entryModel);
                }
            }
        }
        return groupSeqMap;
    }

    private String buildKey(CoupleSettleBillsModel cpModel, String groupNumb) {
        return buildKey(cpModel.getSupplierId(), cpModel.getDemandId(), groupNumb);
    }

    /**
     * Both key builders go through here, so pair keys and log keys share one format; for example,
     * 11, 22 and "G1" give "11-22-G1".
     */
    private String buildKey(Long supplierId, Long demandId, String groupNumb) {
        StringBuilder key = new StringBuilder();
        key.append(supplierId);
        key.append('-');
        key.append(demandId);
        key.append('-');
        key.append(groupNumb);
        return key.toString();

    }
}
