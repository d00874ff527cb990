/*
 * Groups relations by business direction alone: the unit key is the result object's bizdirect, and
 * the argument key is the bizdirect addition info set by RelationMatchArgs.setSupAndDem.
 */
package kd.scmc.iscc.ism.model.match.groupstrategy.impl;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.model.match.entity.MatchArgs;
import kd.scmc.iscc.ism.model.match.groupstrategy.IMatchGroupStrategy;
import kd.scmc.iscc.ism.model.match.unit.AbstractMatchUnit;

public class DynaRelationGroupStrategy implements IMatchGroupStrategy {



    @Override
    public String buildGroupKey(AbstractMatchUnit sourceObj) {
        DynamicObject relation = sourceObj.getResultObject();

        String bizDirect = relation.getString("bizdirect");
        StringBuilder sb = new StringBuilder();

        // StringBuilder appends a null direction as the text null, so a key is still produced.
        sb.append(bizDirect);
        return sb.toString();
    }

    @Override
    public String parseToGroupKey(MatchArgs args) {

        Map<String, Object> groupInfo = args.getAdditionInfo();

        StringBuilder sb = new StringBuilder();

        // Organizations are left out, so relations with any orgs but the same direction share a
        // group.
        sb.append(groupInfo.get("bizdirect"));

        return sb.toString();
    }

}
