/*
 * Groups settle relations by supplier org, demand org and business direction, joined with hyphens.
 * buildGroupKey reads settleorg, owner and bizdirect from the relation record, while
 * parseToGroupKey reads the same three names from the addition info that
 * RelationMatchArgs.setSupAndDem fills with org primary keys.
 */
package kd.scmc.iscc.ism.model.match.groupstrategy.impl;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.model.match.entity.MatchArgs;
import kd.scmc.iscc.ism.model.match.groupstrategy.IMatchGroupStrategy;
import kd.scmc.iscc.ism.model.match.unit.AbstractMatchUnit;

public class RelationGroupStrategy implements IMatchGroupStrategy {



    @Override
    public String buildGroupKey(AbstractMatchUnit sourceObj) {
        DynamicObject relation = sourceObj.getResultObject();
        // Org references are reduced to primary keys to match the ids stored in arguments;
        // supplier 10, demand 20 and direction X give 10-20-X.
        Long supplierId = DynamicObjectUtil.getPkValue(relation.getDynamicObject("settleorg"));
        Long demandId = DynamicObjectUtil.getPkValue(relation.getDynamicObject("owner"));
        String bizDirect = relation.getString("bizdirect");
        StringBuilder sb = new StringBuilder();

        sb.append(supplierId);
        sb.append('-');
        sb.append(demandId);
        sb.append('-');
        sb.append(bizDirect);
        return sb.toString();
    }

    @Override
    public String parseToGroupKey(MatchArgs args) {

        Map<String, Object> groupInfo = args.getAdditionInfo();

        StringBuilder sb = new StringBuilder();

        // Order and separators must match buildGroupKey exactly, or no unit will share a key with
        // its arguments.
        sb.append(groupInfo.get("settleorg"));
        sb.append('-');
        sb.append(groupInfo.get("owner"));
        sb.append('-');
        sb.append(groupInfo.get("bizdirect"));
        return sb.toString();
    }

}
