/*
 * Matches price rules grouped by supplier and demand keys, ordering each group by effective date
 * and then number. doMatch widens the search in steps: both sides first, then the supplier with
 * demand zero, then the demand with supplier zero. It returns the first result that matches, or
 * else the last attempt. build loads nothing; records arrive through loadObjs.
 */
package kd.scmc.iscc.ism.model.match.engine.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.model.match.engine.AbstractMatchEngine;
import kd.scmc.iscc.ism.model.match.entity.MatchArgs;
import kd.scmc.iscc.ism.model.match.entity.MatchResult;
import kd.scmc.iscc.ism.model.match.groupstrategy.IMatchGroupStrategy;
import kd.scmc.iscc.ism.model.match.groupstrategy.impl.SupAndDemKeyGroupStrategy;
import kd.scmc.iscc.ism.model.match.unit.compare.CombineCompartor;
import kd.scmc.iscc.ism.model.match.unit.compare.EffectiveDayCompartor;
import kd.scmc.iscc.ism.model.match.unit.compare.NumberCompartor;
import kd.scmc.iscc.ism.model.match.unit.impl.PriceRuleMatchUnit;

/**
 * 价格规则匹配引擎：按生效日期和编号排序
 */
public class PriceRuleMatchEngine extends AbstractMatchEngine<PriceRuleMatchUnit> {

    public static PriceRuleMatchEngine build() {
        PriceRuleMatchEngine engine = new PriceRuleMatchEngine(new SupAndDemKeyGroupStrategy());

        CombineCompartor compartors = new CombineCompartor();
        compartors.addComparator(EffectiveDayCompartor.getInstance());
        compartors.addComparator(new NumberCompartor());
        engine.setUnitsComparator(compartors);
        return engine;
    }

    protected PriceRuleMatchEngine(IMatchGroupStrategy groupStrategy) {
        super(groupStrategy);
    }

    @Override
    protected PriceRuleMatchUnit buildUnit(DynamicObject obj) {
        return new PriceRuleMatchUnit(obj);
    }

    /**
     * 依次按供需双方、仅供应方、仅需求方匹配
     */
    @Override
    public MatchResult<PriceRuleMatchUnit> doMatch(MatchArgs args) {
        // The original ids are saved because the later attempts overwrite them in the shared args.
        Object supplierId = args.getAdditionInfo().get("supplier");
        Object demandId = args.getAdditionInfo().get("demand");

        MatchResult<PriceRuleMatchUnit> supDemMatch = super.doMatch(args);
        if (supDemMatch.isMatch()) {
            return supDemMatch;
        }

        // Example: with supplier 5, demand 8 and no rule for that pair, this attempt searches
        // supplier 5 with demand 0; on a hit, demand is put back to 8 before returning.
        args.putAdditionInfo("supplier", supplierId);
        args.putAdditionInfo("demand", 0l);
        MatchResult<PriceRuleMatchUnit> onlySupMatch = super.doMatch(args);
        if (onlySupMatch.isMatch()) {
            onlySupMatch.getArgs().putAdditionInfo("demand", demandId);
            return onlySupMatch;
        }

        args.putAdditionInfo("supplier", 0l);
        args.putAdditionInfo("demand", demandId);
        MatchResult<PriceRuleMatchUnit> onlyDemMatch = super.doMatch(args);
        // Supplier is restored whether or not this last attempt matched, so the caller's args end
        // with their original ids.
        onlyDemMatch.getArgs().putAdditionInfo("supplier", supplierId);
        return onlyDemMatch;
    }
}
