/*
 * Puts every unit and every argument set under the same constant key, so matching runs over a
 * single group.
 */
package kd.scmc.iscc.ism.model.match.groupstrategy.impl;

import kd.scmc.iscc.ism.model.match.entity.MatchArgs;
import kd.scmc.iscc.ism.model.match.groupstrategy.IMatchGroupStrategy;
import kd.scmc.iscc.ism.model.match.unit.AbstractMatchUnit;

public class NoGroupStrategy implements IMatchGroupStrategy {

    @Override
    public String buildGroupKey(AbstractMatchUnit unit) {
        return "-";
    }

    @Override
    public String parseToGroupKey(MatchArgs args) {

        return "-";
    }
}
