/*
 * Groups by bill: a unit's key is the number of the bill its result object references, and
 * arguments map to their bill model's entity type.
 */
package kd.scmc.iscc.ism.model.match.groupstrategy.impl;

import kd.scmc.iscc.ism.model.match.entity.MatchArgs;
import kd.scmc.iscc.ism.model.match.groupstrategy.IMatchGroupStrategy;
import kd.scmc.iscc.ism.model.match.unit.AbstractMatchUnit;

public class BillTypePropGroupStrategy implements IMatchGroupStrategy {

    @Override
    public String buildGroupKey(AbstractMatchUnit sourceObj) {
        return sourceObj.getResultObject().getDynamicObject("bill").getString("number");
    }

    @Override
    public String parseToGroupKey(MatchArgs args) {
        // Null arguments give an empty key.
        return args != null ? args.getBillModel().getBillEntityType() : "";
    }

}
