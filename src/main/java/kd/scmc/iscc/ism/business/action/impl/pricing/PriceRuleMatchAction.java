/*
 * Matches each supplier/demand bill pair to an enabled inter-org settlement rule header, and each
 * of the pair's pricing entries to an entry of that rule. doAction runs three steps in order: it
 * preloads main bills, organizations and candidate rules, then groups the bill models against the
 * loaded rules by the configured match and control info, then matches. Pricing is marked failed
 * when no candidate rule loads, and grouping and matching are then skipped. It is also marked
 * failed when no bill pair matches a rule header. Both match engines are built on first use, so
 * loading and matching work on the same instances.
 */
package kd.scmc.iscc.ism.business.action.impl.pricing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.iscc.ism.common.model.assist.MainBillAssistant;
import kd.scmc.iscc.ism.common.model.assist.OrgAssistant;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.model.bill.ISettleBillModel;
import kd.scmc.iscc.ism.model.bill.impl.AbstractCoupleSettleBillsModel;
import kd.scmc.iscc.ism.model.bill.impl.AbstractSettleBillModel;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillEntriesModel;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillsModel;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.iscc.ism.model.group.rel.collect.DataGroupCollector;
import kd.scmc.iscc.ism.model.match.engine.impl.PriceRuleEntryMatchEngine;
import kd.scmc.iscc.ism.model.match.engine.impl.PriceRuleMatchEngine;
import kd.scmc.iscc.ism.model.match.entity.MatchArgs;
import kd.scmc.iscc.ism.model.match.entity.MatchResult;
import kd.scmc.iscc.ism.model.match.loader.impl.EntryDataLoader;
import kd.scmc.iscc.ism.model.match.unit.impl.PriceRuleEntryMatchUnit;
import kd.scmc.iscc.ism.model.match.unit.impl.PriceRuleMatchUnit;

public class PriceRuleMatchAction extends AbstractPricingAction {

    /**
     * Header engine, filled with rule headers in doPriceRuleLoad and queried once per bill pair in
     * doMatchPriceRule.
     */
    private PriceRuleMatchEngine prEngine;
    /**
     * Entry engine, filled with the entries of the loaded headers and queried once per pricing
     * entry.
     */
    private PriceRuleEntryMatchEngine preEngine;

    @Override
    protected void doAction() {
        // 定价信息加载
        preLoadData();

        // 判断是否继续执行后续流程
        if (isPricingFail()) {
            return;
        }

        // 匹配信息加载
        initGroupInfo();

        // 匹配获取定价相关定价信息
        doMatchPriceRule();
    }

    /**
     * 加载定价相关配置信息
     */
    private void preLoadData() {
        // Gathers the supplier ids, the demand ids and the rule ids named by settlement relations.
        // It preloads each pair's main bill on the way, then preloads the organizations and loads
        // the candidate rules.
        OrgAssistant orgAssistant = getServiceContext().getOrgAssistant();
        MainBillAssistant billAssistant = getServiceContext().getBillAssistant();
        // 加载业务信息
        List<CoupleSettleBillsModel> billInfos = getReqContext().getSupDemBillInfos();

        Set<Long> supplierIds = new HashSet<>(billInfos.size());
        Set<Long> demandIds = new HashSet<>(billInfos.size());
        Set<Long> priceRuleIds = new HashSet<>(billInfos.size());
        for (CoupleSettleBillsModel cpModel : billInfos) {
            supplierIds.add(cpModel.getSupplierId());
            demandIds.add(cpModel.getDemandId());
            DynamicObject entrySettleRelation = cpModel.getEntrySettleRelation();
            // Only pairs with an entry settle relation contribute an explicit rule id; the others
            // can match only through the supplier/demand filter below.
            if (entrySettleRelation != null) {
                Long priceRuleId = DynamicObjectUtil.getPkValue(entrySettleRelation.getDynamicObject("interorgsettlerule"));
                priceRuleIds.add(priceRuleId);
            }
            String billentity = (String) cpModel.getValue("mainbillentity");
            Long billId = (Long) cpModel.getValue("mainbillid");
            billAssistant.preLoadData(billentity, billId);
        }
        // 组织信息预加载
        orgAssistant.preLoadDatas(supplierIds);
        orgAssistant.preLoadDatas(demandIds);

        doPriceRuleLoad(supplierIds, demandIds, priceRuleIds);
    }

    private void doPriceRuleLoad(Set<Long> supplierIds, Set<Long> demandIds, Set<Long> priceRuleIds) {
        // Adding 0 to both caller sets lets rules whose supplier or demand is stored as 0 also
        // qualify; e.g. supplier 5 and demand 7 admit rules (5,7), (5,0), (0,7) and (0,0).
        demandIds.add(0L);
        supplierIds.add(0L);
        // 定价主档及其分录信息预加载
        QFilter idQFilter = new QFilter("id", "in", priceRuleIds);
        QFilter supDmdFilter = new QFilter("supplier", "in", supplierIds).and("demand", "in", demandIds);
        //@ 这里是否需要使用缓存
        QFilter commonQFilter = new QFilter("enable", "=", Boolean.TRUE);
        // Loads enabled rules whose id was named by a relation, or whose supplier and demand both
        // fall in the sets.
        QFilter[] filters = new QFilter[]{idQFilter.or(supDmdFilter) , commonQFilter};
        Map<Object, DynamicObject> priceRules = BusinessDataServiceHelper.loadFromCache("ism_interorgsettlerule", filters);
        // 没有预加载的定价数据，处理标记定价失败
        if (priceRules.isEmpty()) {
            markPricingFail();
            return;
        }
        getPrEngine().loadObjs(priceRules.values());
        // Entries are taken only from the loaded headers, so the entry engine sees entries of
        // candidate rules alone.
        Collection<DynamicObject> priceRuleEntries = EntryDataLoader.build(priceRules.values()).getObjects();
        getPreEngine().loadObjs(priceRuleEntries);
    }

    // 初始化分组
    private void initGroupInfo() {
        // Collects every bill model of each pair plus its source bill model. It groups them
        // against all loaded rule headers and hands the result to the classifier, which later
        // binds bills to groups.
        List<CoupleSettleBillsModel> billInfos = getReqContext().getSupDemBillInfos();
        List<SettleBillModel> models = new ArrayList<>(16);
        for (CoupleSettleBillsModel cpModel : billInfos) {
            models.addAll(cpModel.getModels());
            models.add(cpModel.getSrcBillModel());
        }
        DataGroupCollector collector = DataGroupCollector.create(getServiceContext().getMatchCfg(), getServiceContext().getCtrlInfos());
        // 根据业务信息按照控制信息进行分组
        collector.collect(models, getPrEngine().getAllObjs());
        // 获取分组结果信息，后续用于单据和分组进行绑定，然后参与定价
        getServiceContext().getClassfier().loadCollectData(collector);
    }

    // 获取匹配结果
    private void doMatchPriceRule() {
        // Set once any pair matches a header; failure is marked only when none do, so a pair
        // without a match is just left without a rule object.
        boolean isMatched = false;
        List<CoupleSettleBillsModel> billInfos = getReqContext().getSupDemBillInfos();
        for (CoupleSettleBillsModel cpModel : billInfos) {
            DynamicObject entrySettleRelation = cpModel.getEntrySettleRelation();
            Long priceRuleId = 0L;
            String matchType = null;
            // 判断是否单据结算协议优先
            if (entrySettleRelation != null) {
                priceRuleId = DynamicObjectUtil.getPkValue(entrySettleRelation.getDynamicObject("interorgsettlerule"));
                matchType = entrySettleRelation.getString("pricematchtype");
            // 否则priceRuleId保持为零，按供需单据进行匹配
            } else if (cpModel.getSupBillModel() != null) {
                matchType = "1";
            } else if (cpModel.getDemBillModel() != null) {
                matchType = "2";
            } else {
                // 供需单据均不存在时按源单据匹配
                matchType = "0";
            }
            MatchArgs prArgs = MatchArgs.buildMatch(getMatchBillModel(cpModel, matchType));
            prArgs.setResultId(priceRuleId);
            // Supplier and demand ids are passed as extra match info for the header engine.
            prArgs.putAdditionInfo("supplier", cpModel.getSupplierId());
            prArgs.putAdditionInfo("demand", cpModel.getDemandId());
            MatchResult<PriceRuleMatchUnit> prMatchResult = getPrEngine().doMatch(prArgs);

            // 如果未匹配到定价协议头则跳过
            if (!prMatchResult.isMatch()) {
                continue;
            }
            isMatched = true;
            DynamicObject priceRuleObj = prMatchResult.getMatchedUnit().getResultObject();
            cpModel.setPriceRuleObj(priceRuleObj);
            List<CoupleSettleBillEntriesModel> entries = cpModel.getEntries();

            for (CoupleSettleBillEntriesModel cpEntryModel : entries) {
                // Only entries flagged for pricing are matched, each restricted to entries of the
                // header just matched through its id; an entry with no match gets no rule entry.
                if (!cpEntryModel.isPricing()) {
                    continue;
                }
                MatchArgs preArgs = MatchArgs.buildMatch(getMatchBillModel(cpEntryModel, matchType));
                preArgs.putAdditionInfo("id", prMatchResult.getMatchedUnit().getResultObjId());
                MatchResult<PriceRuleEntryMatchUnit> preMatchResult = getPreEngine().doMatch(preArgs);
                if (!preMatchResult.isMatch()) {
                    continue;
                }
                cpEntryModel.setPriceRuleEntryObj(preMatchResult.getMatchedUnit().getResultObject());
            }
        }
        if (!isMatched) {
            markPricingFail();
        }
    }

    /**
     * 根据匹配类型获取单据模型
     */
    private ISettleBillModel getMatchBillModel(AbstractCoupleSettleBillsModel<?extends AbstractSettleBillModel> cpModel, String matchType) {
        // Code "1" picks the supply bill and "2" the demand bill; "0" and any other code pick the
        // source bill. matchType must be non-null, since a switch on a null String throws
        // NullPointerException.
        ISettleBillModel matchBillModel = null;
        switch (matchType) {
            case "1":
                matchBillModel = cpModel.getSupBillModel();
                break;
            case "2":
                matchBillModel = cpModel.getDemBillModel();
                break;
            case "0":
            default:
                matchBillModel = cpModel.getSrcBillModel();
        }
        return matchBillModel;
    }

    public PriceRuleMatchEngine getPrEngine() {
        // Created lazily so the loading and matching phases of one action share the same engine.
        if (prEngine == null) {
            prEngine = PriceRuleMatchEngine.build();
        }
        return prEngine;
    }

    public PriceRuleEntryMatchEngine getPreEngine() {
        if (preEngine == null) {
            preEngine = PriceRuleEntryMatchEngine.build(getServiceContext());
        }
        return preEngine;
    }
}
