/*
 * Matches business direction judgement records, loaded from the ism_bizdirectjudge cache and
 * grouped by bill type through BillTypePropGroupStrategy. No comparator is set, so each group
 * keeps load order and the first unit accepted by isMatch wins. getAllFilterField reports, per
 * group, the dimension keys its units use.
 */
package kd.scmc.iscc.ism.model.match.engine.impl;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.model.match.engine.AbstractMatchEngine;
import kd.scmc.iscc.ism.model.match.groupstrategy.IMatchGroupStrategy;
import kd.scmc.iscc.ism.model.match.groupstrategy.impl.BillTypePropGroupStrategy;
import kd.scmc.iscc.ism.model.match.unit.impl.BizDirectMatchUnit;

public class BizDirectMatchEngine extends AbstractMatchEngine<BizDirectMatchUnit> {

    public static BizDirectMatchEngine build(String... billTypes) {
        BizDirectMatchEngine engine = new BizDirectMatchEngine(new BillTypePropGroupStrategy());
        engine.loadObjs(getObjects(billTypes));
        return engine;
    }

    private static Collection<DynamicObject> getObjects(String[] billTypes) {
        QFilter filter = new QFilter("enable", "=", true);
        // With no bill types given, every enabled judgement is loaded.
        if (CommonUtils.arrayIsNotEmpty(billTypes)) {
            filter.and("bill", "in", billTypes);
        }

        // Only id, bill, direct and billfilterstr_tag are requested, so units are built from these
        // fields alone.
        Map<Object, DynamicObject> bizDirectJudgements =
            BusinessDataServiceHelper.loadFromCache("ism_bizdirectjudge", "id, bill, direct, billfilterstr_tag",
                filter.toArray());
        return bizDirectJudgements.values();
    }

    protected BizDirectMatchEngine(IMatchGroupStrategy groupStrategy) {
        super(groupStrategy);
    }

    @Override
    protected BizDirectMatchUnit buildUnit(DynamicObject obj) {
        return BizDirectMatchUnit.build(obj);
    }

    /**
     * 返回每个分组下所有非空的过滤字段
     */
    public Map<String, Set<String>> getAllFilterField() {
        Map<String, Set<String>> fieldsMap = new HashMap<String, Set<String>>(16);
        Map<String, List<BizDirectMatchUnit>> units = getUnits();
        for (Map.Entry<String, List<BizDirectMatchUnit>> entry : units.entrySet()) {
            Set<String> fields = new HashSet<String>(32);
            for (BizDirectMatchUnit unit : entry.getValue()) {
                fields.addAll(unit.getDimKeys());
            }
            // Null and blank dimension keys are dropped here, so a group whose units have none
            // maps to an empty set rather than being left out.
            fields.remove(null);
            fields.remove("");
            fieldsMap.put(entry.getKey(), fields);
        }
        return fieldsMap;
    }
}
