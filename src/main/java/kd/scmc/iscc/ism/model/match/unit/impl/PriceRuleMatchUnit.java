/*
 * Matches a price rule at header level purely on its effective date window: the bill's business
 * time, or null when no bill model is given, is checked against the rule's start and end dates by
 * MatchConditionHelper.isOnEffective, with no field or group conditions involved.
 */
package kd.scmc.iscc.ism.model.match.unit.impl;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.business.helper.MatchConditionHelper;
import kd.scmc.iscc.ism.model.bill.ISettleBillModel;
import kd.scmc.iscc.ism.model.match.entity.MatchArgs;
import kd.scmc.iscc.ism.model.match.unit.AbstractMatchUnit;

public class PriceRuleMatchUnit extends AbstractMatchUnit {
    public PriceRuleMatchUnit(DynamicObject resultObject) {
        super(resultObject);
    }

    @Override
    public boolean isMatch(MatchArgs args) {
        Date startDate = getResultObject().getDate("starteffectivedate");
        Date endDate = getResultObject().getDate("endeffectivedate");
        Date bizTime = null;
        ISettleBillModel billModel = args.getBillModel();
        if (billModel != null) {
            bizTime = (Date) args.getBillModel().getValue("biztime");
        }
        return MatchConditionHelper.isOnEffective(bizTime, startDate, endDate);
    }
}
