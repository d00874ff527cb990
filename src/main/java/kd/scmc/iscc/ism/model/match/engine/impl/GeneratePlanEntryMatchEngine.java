/*
 * Matches generate plan entries, loading enabled ism_botpconfig records lazily on the first
 * doMatch or getConditionFields call and splitting them into entry objects through
 * EntryDataLoader. Entries are grouped with EntryMainIdGroupStrategy and, since no comparator is
 * set, stay in load order. Every unit shares the one ConditionFunctionManager created with the
 * engine.
 */
package kd.scmc.iscc.ism.model.match.engine.impl;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.iscc.ism.business.func.ConditionFunctionManager;
import kd.scmc.iscc.ism.model.match.engine.AbstractMatchEngine;
import kd.scmc.iscc.ism.model.match.entity.MatchArgs;
import kd.scmc.iscc.ism.model.match.entity.MatchResult;
import kd.scmc.iscc.ism.model.match.groupstrategy.IMatchGroupStrategy;
import kd.scmc.iscc.ism.model.match.groupstrategy.impl.EntryMainIdGroupStrategy;
import kd.scmc.iscc.ism.model.match.loader.impl.EntryDataLoader;
import kd.scmc.iscc.ism.model.match.unit.impl.GeneratePlanMatchUnit;

/**
 * 生成方案分录匹配引擎，首次使用时加载数据
 */
public class GeneratePlanEntryMatchEngine extends AbstractMatchEngine<GeneratePlanMatchUnit> {

    /**
     * Created once per engine and handed to each unit in buildUnit.
     */
    private ConditionFunctionManager funcManager = ConditionFunctionManager.create();
    private boolean isLoadData = false;

    protected GeneratePlanEntryMatchEngine(IMatchGroupStrategy groupStrategy) {
        super(groupStrategy);
    }

    @Override
    protected GeneratePlanMatchUnit buildUnit(DynamicObject obj) {
        GeneratePlanMatchUnit unit = GeneratePlanMatchUnit.build(obj);
        unit.setFuncManager(funcManager);
        return unit;
    }

    @Override
    public MatchResult<GeneratePlanMatchUnit> doMatch(MatchArgs args) {
        // The flag is raised inside getObjects, so later calls skip both the cache query and
        // loadObjs.
        if (!isLoadData) {
            loadObjs(getObjects());
        }
        return super.doMatch(args);
    }

    public static GeneratePlanEntryMatchEngine build() {
        return new GeneratePlanEntryMatchEngine(new EntryMainIdGroupStrategy());
    }

    private Collection<DynamicObject> getObjects() {
        QFilter filter = new QFilter("enable", "=", true);
        Map<Object, DynamicObject> generatePlans =
            BusinessDataServiceHelper.loadFromCache("ism_botpconfig", filter.toArray());
        isLoadData = true;
        return EntryDataLoader.build(generatePlans.values(), "botpconfig").getObjects();
    }

    /**
     * Loads data on first use just like doMatch, then merges the dimension keys of units in all
     * groups into a single set with no per-group split.
     */
    public Set<String> getConditionFields(String sourceEntity) {
        if (!isLoadData) {
            loadObjs(getObjects());
        }
        Set<String> values = new HashSet<>(16);
        for (List<GeneratePlanMatchUnit> units : getUnits().values()) {
            for (GeneratePlanMatchUnit unit : units) {
                values.addAll(unit.getDimKeys());
            }
        }
        return values;
    }
}
