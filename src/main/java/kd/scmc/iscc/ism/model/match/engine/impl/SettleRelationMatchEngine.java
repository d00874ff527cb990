/*
 * Builds the settlement relation engine. Units are grouped by relation and ordered by a combined
 * comparator, and each receives the engine's checker and data group classifier when it is built.
 */
package kd.scmc.iscc.ism.model.match.engine.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.model.group.DataGroupClassfier;
import kd.scmc.iscc.ism.model.match.groupstrategy.IMatchGroupStrategy;
import kd.scmc.iscc.ism.model.match.groupstrategy.impl.RelationGroupStrategy;
import kd.scmc.iscc.ism.model.match.unit.compare.CombineCompartor;
import kd.scmc.iscc.ism.model.match.unit.compare.EffectiveDayCompartor;
import kd.scmc.iscc.ism.model.match.unit.compare.PriorityPropCompartor;
import kd.scmc.iscc.ism.model.match.unit.impl.SettleRelationMatchUnit;

/**
 * 结算关系引擎
 */
public class SettleRelationMatchEngine extends AbstractCtrlMatchEngine<SettleRelationMatchUnit> {
    /**
     * This stays null until setClassfier is called. buildUnit copies the current value into each
     * unit, so changing it later leaves units already built holding the old classifier.
     */
    private DataGroupClassfier classfier = null;

    /**
     * The classifier is set before the engine is returned, so units built afterwards receive it.
     * The priority comparator is added before the effective-date comparator, and that order is how
     * the combined comparator is assembled.
     */
    public static SettleRelationMatchEngine build(DataGroupClassfier classfier) {
        SettleRelationMatchEngine engine = new SettleRelationMatchEngine(new RelationGroupStrategy());
        engine.setClassfier(classfier);
        CombineCompartor compartors = new CombineCompartor();
        compartors.addComparator(PriorityPropCompartor.getInstance());
        // 补充指定生效日期作为排序器条件
        compartors.addComparator(EffectiveDayCompartor.getInstance());

        engine.setUnitsComparator(compartors);
        return engine;
    }

    protected SettleRelationMatchEngine(IMatchGroupStrategy groupStrategy) {
        super(groupStrategy);
    }

    @Override
    protected SettleRelationMatchUnit buildUnit(DynamicObject obj) {
        SettleRelationMatchUnit matchUnit = SettleRelationMatchUnit.build(obj);
        matchUnit.setChecker(getChecker());
        matchUnit.setClassfier(this.classfier);
        return matchUnit;
    }

    public void setClassfier(DataGroupClassfier classfier) {
        this.classfier = classfier;
    }

}
