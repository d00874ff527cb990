/*
 * Builds the settlement agreement engine: units are grouped by supply and demand key and ordered
 * by number. Each unit carries the shared bill mapping configuration and the engine's checker.
 * Unlike the settlement judge factories, build loads no records itself.
 */
package kd.scmc.iscc.ism.model.match.engine.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.model.mapcfg.SettleBillMapCfg;
import kd.scmc.iscc.ism.model.match.groupstrategy.IMatchGroupStrategy;
import kd.scmc.iscc.ism.model.match.groupstrategy.impl.SupAndDemKeyGroupStrategy;
import kd.scmc.iscc.ism.model.match.unit.compare.NumberCompartor;
import kd.scmc.iscc.ism.model.match.unit.impl.SettleParamMatchUnit;

/**
 * 结算协议引擎-根据发生方+管理方匹配
 */
public class SettleParamMatchEngine extends AbstractCtrlMatchEngine<SettleParamMatchUnit> {

    private final SettleBillMapCfg mapCfg;

    protected SettleParamMatchEngine(SettleBillMapCfg mapCfg, IMatchGroupStrategy groupStrategy) {
        super(groupStrategy);
        this.mapCfg = mapCfg;
    }

    public static SettleParamMatchEngine build(SettleBillMapCfg mapCfg) {
        SettleParamMatchEngine engine = new SettleParamMatchEngine(mapCfg, new SupAndDemKeyGroupStrategy());
        engine.setUnitsComparator(new NumberCompartor());
        return engine;
    }

    @Override
    protected SettleParamMatchUnit buildUnit(DynamicObject obj) {
        // getChecker is read once per unit here, so a checker set on the engine later does not
        // reach units already built.
        SettleParamMatchUnit unit = SettleParamMatchUnit.build(mapCfg, obj);
        unit.setChecker(getChecker());
        return unit;
    }

}
