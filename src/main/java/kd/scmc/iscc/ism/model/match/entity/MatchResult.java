/*
 * Pairs a match request with the unit it matched, if any. A null unit means no match, and isMatch
 * reports exactly that.
 */
package kd.scmc.iscc.ism.model.match.entity;

import kd.scmc.iscc.ism.model.match.unit.AbstractMatchUnit;

/**
 * 匹配结果
 */
public class MatchResult<T extends AbstractMatchUnit> {
    // 上下文信息
    private final MatchArgs args;
    // 匹配单元
    private final T matchedUnit;

    public MatchResult(MatchArgs args, T matchedUnit) {
        super();
        this.args = args;
        this.matchedUnit = matchedUnit;
    }

    public MatchArgs getArgs() {
        return args;
    }

    public T getMatchedUnit() {
        return matchedUnit;
    }

    public boolean isMatch() {
        return matchedUnit != null;
    }

}
