/*
 * Groups by supplier and demand pair: the unit key joins the primary keys of the result object's
 * supplier and demand references with a hyphen, and the argument key joins the addition info's
 * supplier and demand entries the same way.
 */
package kd.scmc.iscc.ism.model.match.groupstrategy.impl;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.model.match.entity.MatchArgs;
import kd.scmc.iscc.ism.model.match.groupstrategy.IMatchGroupStrategy;
import kd.scmc.iscc.ism.model.match.unit.AbstractMatchUnit;

/**
 * 以组织为分组依据的
 */
public class SupAndDemKeyGroupStrategy implements IMatchGroupStrategy {

    @Override
    public String buildGroupKey(AbstractMatchUnit sourceObj) {

        DynamicObject supAndDemObj = sourceObj.getResultObject();
        // Supplier 10 and demand 20 give 10-20, so arguments must hold those same ids under
        // supplier and demand to fall in that group.
        Long supplierId = DynamicObjectUtil.getPkValue(supAndDemObj.getDynamicObject("supplier"));
        Long demandId = DynamicObjectUtil.getPkValue(supAndDemObj.getDynamicObject("demand"));
        StringBuilder sb = new StringBuilder();

        sb.append(supplierId);
        sb.append('-');
        sb.append(demandId);
        return sb.toString();

    }

    @Override
    public String parseToGroupKey(MatchArgs args) {

        Map<String, Object> groupInfo = args.getAdditionInfo();

        StringBuilder sb = new StringBuilder();

        sb.append(groupInfo.get("supplier"));
        sb.append('-');
        sb.append(groupInfo.get("demand"));
        return sb.toString();
    }
}
