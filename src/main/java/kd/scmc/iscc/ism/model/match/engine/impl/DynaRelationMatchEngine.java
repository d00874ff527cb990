/*
 * Builds an engine over dynamic-path settle relations: enabled records flagged isdynapath whose
 * settleorg and owner are both zero, grouped by DynaRelationGroupStrategy. The classifier,
 * comparator and checker are all set before loadDynaRelation, so they are in place when units are
 * built and sorted.
 */
package kd.scmc.iscc.ism.model.match.engine.impl;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.iscc.ism.business.helper.CtrlInfoChecker;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.model.group.DataGroupClassfier;
import kd.scmc.iscc.ism.model.match.groupstrategy.IMatchGroupStrategy;
import kd.scmc.iscc.ism.model.match.groupstrategy.impl.DynaRelationGroupStrategy;
import kd.scmc.iscc.ism.model.match.unit.compare.CombineCompartor;
import kd.scmc.iscc.ism.model.match.unit.compare.EffectiveDayCompartor;
import kd.scmc.iscc.ism.model.match.unit.compare.PriorityPropCompartor;

public class DynaRelationMatchEngine extends SettleRelationMatchEngine {

    public static DynaRelationMatchEngine build(DataGroupClassfier classfier, CtrlInfoChecker checker) {
        DynaRelationMatchEngine engine = new DynaRelationMatchEngine(new DynaRelationGroupStrategy());
        engine.setClassfier(classfier);

        // The priority comparator is added before the effective day comparator, and the combined
        // one is set before loading so loadObjs sorts each group with it.
        CombineCompartor compartors = new CombineCompartor();
        compartors.addComparator(PriorityPropCompartor.getInstance());
        compartors.addComparator(EffectiveDayCompartor.getInstance());
        engine.setUnitsComparator(compartors);

        engine.setCtrlChecker(checker);
        engine.loadDynaRelation();
        return engine;
    }

    protected DynaRelationMatchEngine(IMatchGroupStrategy groupStrategy) {
        super(groupStrategy);
    }

    private void loadDynaRelation() {
        QFilter supDmdFilter =
            new QFilter("settleorg", "=", 0L).and("owner", "=", 0L);

        // Both filters are passed together in one array, so a record must satisfy the zero
        // settleorg and owner condition as well as the enabled and dynamic-path condition.
        QFilter commonQFilter =
            new QFilter("enable", "=", true).and("isdynapath", "=", true);
        QFilter[] filters = new QFilter[] {supDmdFilter, commonQFilter};
        Map<Object, DynamicObject> settleRelationObjs =
            BusinessDataServiceHelper.loadFromCache("ism_settlerelations", filters);

        // When nothing is found, loadObjs is skipped and the engine has no units, so every group
        // match returns a result with no unit.
        if (CommonUtils.mapIsNotEmpty(settleRelationObjs)) {
            loadObjs(settleRelationObjs.values());
        }
    }
}
