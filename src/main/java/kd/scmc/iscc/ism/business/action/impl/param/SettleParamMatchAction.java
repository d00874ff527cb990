/*
 * Matches settlement parameters to every relation entry in the request. The skip check stops the
 * action when the request has no relations. Otherwise one engine is built from all enabled
 * settlement parameters whose supplier and demand orgs appear in any entry. Each entry is then
 * matched against its source bill using its own supplier/demand pair, and the result is stored on
 * the entry for later actions to read. initMatchEngine runs before the loop because the engine
 * loads its candidate objects once and is reused for every entry.
 */
package kd.scmc.iscc.ism.business.action.impl.param;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.iscc.ism.business.action.AbstractSettleAction;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.iscc.ism.model.match.engine.impl.SettleParamMatchEngine;
import kd.scmc.iscc.ism.model.match.entity.MatchArgs;
import kd.scmc.iscc.ism.model.match.entity.MatchResult;
import kd.scmc.iscc.ism.model.match.unit.impl.SettleParamMatchUnit;
import kd.scmc.iscc.ism.model.relation.AbstractRelationModel;
import kd.scmc.iscc.ism.model.relation.RelationEntryModel;

/**
 * description: 匹配结算参数
 */

public class SettleParamMatchAction extends AbstractSettleAction {

    /**
     * 跳过条件
     */
    @Override
    protected boolean isSkipAction() {
        // The action is skipped when the base class says so or the relations map is empty, so
        // doAction works only on a request that has relations.
        return super.isSkipAction() || CommonUtils.mapIsEmpty(getReqContext().getRelations());
    }

    @Override
    protected void doAction() {
        // The engine is built once from the ids of all entries, so one cached load serves every
        // entry instead of one query per entry.
        SettleParamMatchEngine settleParamMatchEngine = initMatchEngine();
        //匹配规则
        Map<Long, List<AbstractRelationModel>> relationModels = getReqContext().getRelations();
        for (Map.Entry<Long, List<AbstractRelationModel>> relationsEntry : relationModels.entrySet()) {
            Long billId = relationsEntry.getKey();
            // Relations are keyed by source bill id, and the source bill model supplies the
            // bill-side values for the match arguments.
            SettleBillModel srcBillModel = getReqContext().getSrcBillModel(billId);
            List<AbstractRelationModel> relations = relationsEntry.getValue();
            for (AbstractRelationModel relation : relations) {
                for (RelationEntryModel entryModel : relation.getRelationEntries()) {
                    // The group info carries only this entry's supplier and demand ids, under the
                    // keys "supplier" and "demand".
                    HashMap<String, Object> groupInf = new HashMap<>(16);
                    groupInf.put("supplier", entryModel.getSupplierId());
                    groupInf.put("demand", entryModel.getDemandId());
                    MatchArgs matchArgs = MatchArgs.buildMatch(srcBillModel, groupInf);
                    MatchResult<SettleParamMatchUnit> doMatch = settleParamMatchEngine.doMatch(matchArgs);
                    // The result is stored even when nothing matched, and
                    // SettleParamValueSetAction checks isMatch() before using it.
                    entryModel.setSettleParamMU(doMatch);
                }
            }
        }
    }

    /**
     * 初始化匹配策略引擎
     */
    private SettleParamMatchEngine initMatchEngine() {
        // Ids from every entry of every relation are pooled into sets, so an id repeated across
        // entries becomes one filter value.
        Set<Long> supIds = new HashSet<>(16);
        Set<Long> demIds = new HashSet<>(16);
        Map<Long, List<AbstractRelationModel>> relationModels = getReqContext().getRelations();
        for (Map.Entry<Long, List<AbstractRelationModel>> relationsEntry : relationModels.entrySet()) {
            List<AbstractRelationModel> relations = relationsEntry.getValue();
            for (AbstractRelationModel relation : relations) {
                for (RelationEntryModel entryModel : relation.getRelationEntries()) {
                    supIds.add(entryModel.getSupplierId());
                    demIds.add(entryModel.getDemandId());
                }
            }
        }
        // 查询已启用的结算参数
        Map<Object, DynamicObject> objs = BusinessDataServiceHelper.loadFromCache("ism_settleparam",
                new QFilter("demand", "in", demIds)
                        .and("supplier", "in", supIds)
                        .and("enable", "=", Boolean.TRUE)
                        .toArray());
        // The loaded parameters are handed over last, after the engine has its mapping config and
        // control checker.
        SettleParamMatchEngine engine = SettleParamMatchEngine.build(getServiceContext().getMapCfg());
        engine.setCtrlChecker(getServiceContext().getCtrlInfos());
        engine.loadObjs(objs.values());
        return engine;
    }


}
