/*
 * Matches each entry of the bills that passed the settle judge to an inter-organisation settle
 * relation. It builds per-entry arguments from the configured relation field and/or the supplier
 * and demand org fields, and loads the candidate static relations into the cached engine in one
 * query. It feeds those relations and the dynamic ones to the grouping classifier, then matches
 * each entry against static relations first and dynamic ones second. Per bill, any failed entry
 * fails the whole bill with a composed reason. Otherwise the matched entries are grouped into
 * relation models, or, when no entry needed matching, the bill is reported as not needing
 * settlement.
 */
package kd.scmc.iscc.ism.business.action.impl.match;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.scmc.iscc.ism.business.action.AbstractSettleAction;
import kd.scmc.iscc.ism.business.helper.ISMReqContextHelper;
import kd.scmc.iscc.ism.common.model.ISMRequestContext;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.lang.ModelLang;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillEntryModel;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.iscc.ism.model.group.rel.collect.GroupConditionCollector;
import kd.scmc.iscc.ism.model.match.engine.impl.SettleRelationMatchEngine;
import kd.scmc.iscc.ism.model.match.entity.MatchArgs;
import kd.scmc.iscc.ism.model.match.entity.MatchResult;
import kd.scmc.iscc.ism.model.match.entity.impl.RelationMatchArgs;
import kd.scmc.iscc.ism.model.match.loader.impl.SettleRelationLoader;
import kd.scmc.iscc.ism.model.match.unit.impl.SettleJudgeMatchUnit;
import kd.scmc.iscc.ism.model.match.unit.impl.SettleRelationMatchUnit;
import kd.scmc.iscc.ism.model.relation.AbstractRelationModel;
import kd.scmc.iscc.ism.model.relation.RelationModelFactory;

/**
 * @explain: 判断组织间关系依据
 */
public class RelationMatchAction extends AbstractSettleAction {

    /**
     * Created lazily by getSettleRelationEngine and reused, so the relations loaded in
     * buildMatchArgs are the ones matched in executeMatch.
     */
    private SettleRelationMatchEngine engine;

    @Override
    protected boolean isSkipAction() {

        // Without source bills or settle-judge results, buildMatchArgs would produce no arguments.
        return super.isSkipAction() || CommonUtils.collectionIsEmpty(getReqContext().getSrcBillModels())
                || CommonUtils.mapIsEmpty(getReqContext().getMatchUnits(SettleJudgeMatchUnit.class));
    }

    @Override
    protected void doAction() {

        Map<Long, RelationMatchArgs> matchArgs = buildMatchArgs();
        if (!matchArgs.isEmpty()) {
            // Must run after buildMatchArgs, because it reads the relation objects that call
            // loaded into the engine.
            initGroup(matchArgs);
            executeMatch(matchArgs);
        }
    }

    // 只有存在结算判断结果，才继续执行
    private Map<Long, RelationMatchArgs> buildMatchArgs() {

        ISMRequestContext reqContext = getReqContext();
        Collection<SettleBillModel> srcBillModels = reqContext.getSrcBillModels();
        // Sized by bill count but keyed by each entry's match id.
        Map<Long, RelationMatchArgs> matchArgs = new HashMap<>(srcBillModels.size());

        Set<Object> relationIds = new HashSet<>(16);
        Set<Object> supplierIds = new HashSet<>(16);
        Set<Object> demandIds = new HashSet<>(16);

        Map<Long, MatchResult<?>> judgeUnits = reqContext.getMatchUnits(SettleJudgeMatchUnit.class);
        // 收集所有原始单据行的匹配信息成map
        for (SettleBillModel billModel : srcBillModels) {

            Long billId = billModel.getId();
            DynamicObject billObj = billModel.getObj();

            MatchResult<?> matchResult = judgeUnits.get(billId);
            if (matchResult == null) {
                // Entries of bills without a judge result get no arguments, so executeMatch later
                // also reports such bills as not needing settlement.
                continue;
            }
            SettleJudgeMatchUnit settleJudgeUnit = (SettleJudgeMatchUnit) judgeUnits.get(billId).getMatchedUnit();
            // May be empty when biz-direct did not match; parseFailInfos checks this to pick its
            // message.
            String direct = ISMReqContextHelper.getBizDirect(getReqContext(), billId);

            // 收集匹配参数
            List<SettleBillEntryModel> entries = billModel.getEntries();
            for (SettleBillEntryModel entryModel : entries) {

                DynamicObject entryObj = entryModel.getObj();
                RelationMatchArgs args = new RelationMatchArgs(entryModel);
                // Both the relation field and the supplier/demand fields can apply to the same
                // entry.
                if (settleJudgeUnit.isConfigSettleRelation()) {

                    DynamicObject relationObj = DynamicObjectUtil.getObject(billObj, entryObj,
                            settleJudgeUnit.getSettleRelationKey());
                    if (relationObj != null) {
                        relationIds.add(DynamicObjectUtil.getPkValue(relationObj));
                        args.setSettleRelation(relationObj);
                    }

                }
                if (settleJudgeUnit.isConfigSupAndDem()) {

                    DynamicObject supplier = DynamicObjectUtil.getObject(billObj, entryObj,
                            settleJudgeUnit.getSettleOrgKey());
                    DynamicObject demand = DynamicObjectUtil.getObject(billObj, entryObj,
                            settleJudgeUnit.getOwnerOrgKey());
                    if (DynamicObjectUtil.checkIsNotOrg(supplier, demand)) {
                        // This continue also skips the canDoMatch check below, so the entry is
                        // dropped even if a settle relation was set just above.
                        continue;
                    }
                    Long supplierId = DynamicObjectUtil.getPkValue(supplier);
                    Long demandId = DynamicObjectUtil.getPkValue(demand);
                    // Pairs with the same org on both sides are not matched, e.g. supplier 100 and
                    // demand 100.
                    if (CommonUtils.idIsNotNull(supplierId) && CommonUtils.idIsNotNull(demandId)
                            && !supplierId.equals(demandId)) {
                        supplierIds.add(supplierId);
                        demandIds.add(demandId);
                        args.setSupAndDem(supplier, demand, direct);
                    }
                }
                if (args.canDoMatch()) {
                    // Only entries with something to match are kept; executeMatch looks them up by
                    // entry id.
                    matchArgs.put(args.getMatchId(), args);
                }
            }

        }
        if (!matchArgs.isEmpty()) {

            // One load for all bills, using the ids gathered across every entry.
            Collection<DynamicObject> relations = SettleRelationLoader.build(supplierIds, demandIds, relationIds)
                    .getObjects();
            getSettleRelationEngine().loadObjs(relations);
        }
        return matchArgs;
    }

    private void initGroup(Map<Long, RelationMatchArgs> matchArgs) {

        List<DynamicObject> relations = new ArrayList<>(16);
        relations.addAll(getSettleRelationEngine().getAllObjs());
        // Static and dynamic relations are grouped together, matching the fallback order in
        // doRelationMatch.
        relations.addAll(getServiceContext().getDynaRelationEngine().getAllObjs());

        GroupConditionCollector collector = GroupConditionCollector.create(getServiceContext().getCtrlInfos());
        collector.collect(getReqContext().getSrcBillModels(), relations);
        // The same classifier is passed to SettleRelationMatchEngine.build, so the grouping loaded
        // here is visible to the engine.
        getServiceContext().getClassfier().loadCollectData(collector);
    }

    private void executeMatch(Map<Long, RelationMatchArgs> matchArgs) {

        ISMRequestContext reqContext = getReqContext();
        for (SettleBillModel billModel : reqContext.getSrcBillModels()) {

            long billId = billModel.getId();
            Map<String, AbstractRelationModel> relIdMap = new HashMap<>(16);
            List<SettleBillEntryModel> failedMatchEntries = new ArrayList<>(16);
            for (SettleBillEntryModel entryModel : billModel.getEntries()) {

                long entryId = entryModel.getId();
                MatchArgs relationMatchArgs = matchArgs.get(entryId);
                if (relationMatchArgs == null) {
                    continue;
                }
                MatchResult<SettleRelationMatchUnit> matchResult = doRelationMatch(relationMatchArgs);
                if (!matchResult.isMatch()) {
                    failedMatchEntries.add(entryModel);
                    continue;
                }
                // Once any entry of the bill fails, later matches are neither stored nor grouped.
                // Matches stored before the failure stay in the context, but their relation models
                // are discarded because the bill fails.
                if (failedMatchEntries.isEmpty()) {

                    // Entries whose results give the same key share one relation model, e.g.
                    // entries 11 and 12 with equal keys become one model holding rows 11 and 12.
                    String key = RelationModelFactory.buildKey(matchResult);
                    reqContext.putMatchResult(entryId, matchResult);
                    AbstractRelationModel relationModel = relIdMap.get(key);
                    if (relationModel == null) {
                        relationModel = RelationModelFactory.create(matchResult, billModel);
                        relationModel.setKey(key);
                        relIdMap.put(key, relationModel);
                    }
                    relationModel.addRow(entryId);
                }
            }

            if (!failedMatchEntries.isEmpty()) {
                String failReason = parseFailInfos(billId, failedMatchEntries, matchArgs);
                // The same reason goes to the bill's log and to the operation result.
                reqContext.getLog(billId).setMatchFail(failReason);
                reqContext.getOperResult().addFailInfo(billId, failReason);
            } else if (!relIdMap.isEmpty()) {
                for (AbstractRelationModel relationModel : relIdMap.values()) {
                    reqContext.addRelationModel(relationModel);
                }
            } else {
                // 没有分录需要匹配结算关系，单据不需要结算
                log.info("组织间结算：单据不需要进行结算【" + billId + "】");
                // Reached when no entry of the bill had match arguments.
                reqContext.getOperResult().addFailInfo(billId, ModelLang.notNeedSettle());
            }

        }
    }

    private MatchResult<SettleRelationMatchUnit> doRelationMatch(MatchArgs relationMatchArgs) {

        // Static relations take precedence; the dynamic engine's result is returned even when it
        // also fails.
        MatchResult<SettleRelationMatchUnit> staticResult = getSettleRelationEngine().doMatch(relationMatchArgs);
        if (!staticResult.isMatch()) {
            return getServiceContext().getDynaRelationEngine()
                    .doMatch(relationMatchArgs);
        }
        return staticResult;
    }

    private String parseFailInfos(final long billId, List<SettleBillEntryModel> failedMatchEntries,
            Map<Long, RelationMatchArgs> matchArgs) {

        Set<String> relationNames = new HashSet<>(16);
        Set<String> supAndDems = new HashSet<>(16);
        for (SettleBillEntryModel entryModel : failedMatchEntries) {

            RelationMatchArgs args = matchArgs.get(entryModel.getId());
            // An entry with an explicit relation is reported only by that relation's name, not by
            // its org pair.
            if (args.getSettleRelation() != null) {
                relationNames.add(args.getSettleRelation().getString("name"));
                continue;
            }
            DynamicObject supplierOrg = args.getSupplierOrg();
            DynamicObject demandOrg = args.getDemandOrg();
            if (supplierOrg != null && demandOrg != null) {
                String supplierName = supplierOrg.getString("name");
                String demandName = demandOrg.getString("name");
                supAndDems.add(ModelLang.supAndDem(supplierName, demandName));
            }
        }
        StringBuilder failReasons = new StringBuilder();
        if (!relationNames.isEmpty()) {

            failReasons.append(ModelLang.relationIsUnenable());
            // Appends the set's toString form, e.g. "[A, B]", in hash order.
            failReasons.append(relationNames);
            failReasons.append('\n');
        }
        if (!supAndDems.isEmpty()) {

            // Without a biz direct, a single generic message replaces the list of supplier/demand
            // pairs.
            if (StringUtils.isEmpty(ISMReqContextHelper.getBizDirect(getReqContext(), billId))) {
                failReasons.append(ModelLang.noMatcedDirect());

            } else {
                failReasons.append(ModelLang.matchRelationFail());
                failReasons.append(supAndDems);
            }
        }
        return failReasons.toString();
    }

    public SettleRelationMatchEngine getSettleRelationEngine() {

        if (engine == null) {
            // The checker is set only at creation, from the service context's control infos.
            engine = SettleRelationMatchEngine.build(getServiceContext().getClassfier());
            engine.setCtrlChecker(getServiceContext().getCtrlInfos());
        }
        return engine;
    }

}
