/*
 * Matches a settlement relation against a bill: its header effective date window is checked first,
 * and only then the inherited expression and group matching. build sets up the inherited
 * conditions and then a group condition made from the relation's "gmatchconditions" rows.
 */
package kd.scmc.iscc.ism.model.match.unit.impl;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.scmc.iscc.ism.business.helper.MatchConditionHelper;
import kd.scmc.iscc.ism.model.bill.ISettleBillModel;
import kd.scmc.iscc.ism.model.group.expr.GroupMatchCondtionExpression;
import kd.scmc.iscc.ism.model.match.entity.MatchArgs;

public class SettleRelationMatchUnit extends AbstractGroupExpressionUnit {
    public static SettleRelationMatchUnit build(DynamicObject resultObject) {
        SettleRelationMatchUnit unit = new SettleRelationMatchUnit(resultObject);
        unit.initCondition();
        unit.initMatchCondition();
        return unit;
    }

    private void initMatchCondition() {
        DynamicObjectCollection entries = getResultObject().getDynamicObjectCollection("gmatchconditions");
        GroupMatchCondtionExpression expr = GroupMatchCondtionExpression.create(entries);
        setGroupCondition(expr);
    }

    @Override
    public boolean isMatch(MatchArgs args) {
        // super.isMatch is skipped whenever the date check fails.
        return isEffective(args.getBillModel()) && super.isMatch(args);
    }

    private boolean isEffective(ISettleBillModel model) {
        Date startDate = getResultObject().getDate("starteffectivedate");
        Date endDate = getResultObject().getDate("endeffectivedate");
        // Left null when no bill model is given, and that null still goes to isOnEffective.
        Date bizTime = null;
        if (model != null) {
            bizTime = (Date) model.getValue("biztime");
        }
        return MatchConditionHelper.isOnEffective(bizTime, startDate, endDate);
    }

    protected SettleRelationMatchUnit(DynamicObject resultObject) {
        super(resultObject);
    }
}
