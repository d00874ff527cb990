/*
 * Groups entry rows by the id of their parent object, and arguments by the id held in their
 * addition info.
 */
package kd.scmc.iscc.ism.model.match.groupstrategy.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.model.match.entity.MatchArgs;
import kd.scmc.iscc.ism.model.match.groupstrategy.IMatchGroupStrategy;
import kd.scmc.iscc.ism.model.match.unit.AbstractMatchUnit;

public class EntryMainIdGroupStrategy implements IMatchGroupStrategy {



    @Override
    public String buildGroupKey(AbstractMatchUnit sourceObj) {
        DynamicObject resultObject= sourceObj.getResultObject();
        // The result object needs a parent that is a DynamicObject, or this cast fails.
        return String.valueOf(((DynamicObject)resultObject.getParent()).getLong("id"));
    }

    @Override
    public String parseToGroupKey(MatchArgs args) {
       // A missing id becomes the key null through String.valueOf.
       return String.valueOf(args.getAdditionInfo().get("id"));
    }

}
