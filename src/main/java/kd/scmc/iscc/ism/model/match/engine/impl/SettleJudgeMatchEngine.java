/*
 * Decides which enabled inter-organization settlement configuration applies to a bill. The
 * factories load the configuration records from cache. Each record becomes a SettleJudgeMatchUnit,
 * grouped by bill type and ordered by priority. The field methods read those grouped units to
 * report which bill fields the units compare or which can change the outcome. quickJudge ties
 * these together: it queries only the compared fields, wraps each row as a bill model and runs
 * doMatch once per bill.
 */
package kd.scmc.iscc.ism.model.match.engine.impl;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.model.bill.impl.PlainObjBillModel;
import kd.scmc.iscc.ism.model.match.engine.AbstractMatchEngine;
import kd.scmc.iscc.ism.model.match.entity.MatchArgs;
import kd.scmc.iscc.ism.model.match.entity.MatchResult;
import kd.scmc.iscc.ism.model.match.groupstrategy.IMatchGroupStrategy;
import kd.scmc.iscc.ism.model.match.groupstrategy.impl.BillTypePropGroupStrategy;
import kd.scmc.iscc.ism.model.match.unit.compare.PriorityPropCompartor;
import kd.scmc.iscc.ism.model.match.unit.impl.SettleJudgeMatchUnit;

public class SettleJudgeMatchEngine extends AbstractMatchEngine<SettleJudgeMatchUnit> {

    /**
     * buildUnit reads this flag to choose SettleJudgeMatchUnit.buildIgnoreStatus over build. It
     * must be true before units are built, which is why buildIgnoreStatus sets it ahead of
     * loadObjs.
     */
    private boolean isIgnoreStatus = false;

    public static SettleJudgeMatchEngine buildIgnoreStatus(String... billTypes) {
        SettleJudgeMatchEngine engine = new SettleJudgeMatchEngine(new BillTypePropGroupStrategy());
        engine.isIgnoreStatus = true;
        engine.setUnitsComparator(PriorityPropCompartor.getInstance());
        engine.loadObjs(getObjects(billTypes));

        return engine;
    }

    public static SettleJudgeMatchEngine build(String... billTypes) {
        SettleJudgeMatchEngine engine = new SettleJudgeMatchEngine(new BillTypePropGroupStrategy());
        engine.setUnitsComparator(PriorityPropCompartor.getInstance());
        engine.loadObjs(getObjects(billTypes));

        return engine;
    }

    /**
     * When CommonUtils.arrayIsNotEmpty rejects billTypes, only the enabled condition applies and
     * every enabled configuration is loaded. Otherwise the bill field must also be one of the
     * given types.
     */
    private static Collection<DynamicObject> getObjects(String[] billTypes) {
        QFilter filter = new QFilter("enable", "=", Boolean.TRUE);

        if (CommonUtils.arrayIsNotEmpty(billTypes)) {
            filter.and("bill", "in", billTypes);
        }
        Map<Object, DynamicObject> settleJudgements = BusinessDataServiceHelper.loadFromCache(
            "ism_interorgsettlecfg",
            "id, bill, number, balanceorg, ownerorg, settlerelation, billfilterstr, billfilterstr_tag, priority",
            filter.toArray());

        return settleJudgements.values();
    }

    protected SettleJudgeMatchEngine(IMatchGroupStrategy groupStrategy) {
        super(groupStrategy);
    }

    @Override
    protected SettleJudgeMatchUnit buildUnit(DynamicObject obj) {
        // A configuration with no bill reference gets no unit, so it can never be matched.
        DynamicObject billObj = obj.getDynamicObject("bill");
        if (billObj == null) {
            return null;
        }
        if (isIgnoreStatus) {
            return SettleJudgeMatchUnit.buildIgnoreStatus(obj);
        }
        return SettleJudgeMatchUnit.build(obj);
    }

    /**
     * For each group key, this unions the dimension keys of all that group's units. Null and empty
     * keys are dropped because quickJudge joins the set into a query select list. For example,
     * units with keys {org, customer} and {org, ""} give {org, customer}. Every call builds new
     * sets, so callers may change them.
     */
    public Map<String, Set<String>> getAllFilterField() {
        Map<String, Set<String>> fieldsMap = new HashMap<>(16);
        Map<String, List<SettleJudgeMatchUnit>> units = getUnits();
        for (Map.Entry<String, List<SettleJudgeMatchUnit>> entry : units.entrySet()) {
            Set<String> fields = new HashSet<>(32);
            for (SettleJudgeMatchUnit unit : entry.getValue()) {
                fields.addAll(unit.getDimKeys());
            }
            fields.remove(null);
            fields.remove("");
            fieldsMap.put(entry.getKey(), fields);
        }
        return fieldsMap;
    }

    /**
     * 获取单据的关键字段，这些字段的变化可能造成结算方向的改变
     */
    public Map<String, Set<String>> getJudgeFields() {
        Map<String, Set<String>> fieldsMap = new HashMap<>(16);

        Map<String, List<SettleJudgeMatchUnit>> units = getUnits();

        for (Map.Entry<String, List<SettleJudgeMatchUnit>> entry : units.entrySet()) {
            // 单据的业务类型
            String entityKey = entry.getKey();
            List<SettleJudgeMatchUnit> judgeUnits = entry.getValue();

            Set<String> fields = getJudgeFields(entityKey, judgeUnits);
            fieldsMap.put(entityKey, fields);
        }
        return fieldsMap;
    }

    /**
     * An entity with no units falls back to an empty list, so the result is an empty set rather
     * than null.
     */
    public Set<String> getJudgeFields(String entity) {
        List<SettleJudgeMatchUnit> list = getUnits().getOrDefault(entity, Collections.emptyList());
        return getJudgeFields(entity, list);
    }

    /**
     * For each unit, this adds the settlement relation field when one is configured. When supply
     * and demand organizations are configured, it also adds whatever
     * DynamicObjectUtil.getItemClassType returns for the settle-org and owner-org properties found
     * in the entity metadata. The metadata lookup runs even when judgeUnits is empty.
     */
    private Set<String> getJudgeFields(String entityKey, List<SettleJudgeMatchUnit> judgeUnits) {
        Set<String> fields = new HashSet<>(32);

        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(entityKey);
        // 存在条件客户的判定，其结算方向就可能发生变化
        for (SettleJudgeMatchUnit unit : judgeUnits) {
            if (unit.isConfigSettleRelation()) {
                fields.add(unit.getSettleRelationKey().getBillFieldKey());
            }
            if (unit.isConfigSupAndDem()) {
                String settleOrgKey = unit.getSettleOrgKey().getBillFieldKey();
                String ownerKey = unit.getOwnerOrgKey().getBillFieldKey();

                fields.addAll(DynamicObjectUtil.getItemClassType(dataEntityType.findProperty(settleOrgKey),
                    dataEntityType.findProperty(ownerKey)));
            }
        }
        return fields;
    }

    /**
     * 便捷判定结算流向方式
     */
    public Map<Long, SettleJudgeMatchUnit> quickJudge(String billEntityType, Collection<Long> billIds) {
        // Bills are keyed by id. Ids that the query does not return, or whose row matches no unit,
        // are absent from the map.
        Map<Long, SettleJudgeMatchUnit> result = new HashMap<>(billIds.size());

        // With no units for this entity type nothing can match, so an empty map returns without
        // querying.
        Set<String> allDimField = getAllFilterField().get(billEntityType);
        if (allDimField == null) {
            return result;
        }

        // The id field lets each bill model supply the result key. The set is a fresh one from
        // getAllFilterField, so adding to it leaves the engine unchanged.
        allDimField.add("id");
        String selectFields = CommonUtils.transToStr(allDimField);
        DynamicObjectCollection billInfoObjs =
            QueryServiceHelper.query(billEntityType, selectFields, new QFilter("id", "in", billIds).toArray());
        for (DynamicObject billInfoObj : billInfoObjs) {
            PlainObjBillModel billModel = new PlainObjBillModel(billInfoObj, billEntityType);
            // The bill id becomes the match id of the arguments.
            MatchArgs matchArgs = MatchArgs.buildMatch(billModel);
            MatchResult<SettleJudgeMatchUnit> judgeResult = doMatch(matchArgs);
            if (judgeResult.isMatch()) {
                result.put(billModel.getId(), judgeResult.getMatchedUnit());
            }
        }
        return result;
    }

}
