/*
 * Checks which source bills have a settlement judgement and, for those, looks for a
 * business-direct match. Each source bill is wrapped as a plain model and registered on the
 * request context. A judge match is stored under the bill id, then the biz-direct engine runs and
 * its result is also stored when it matches.
 */
package kd.scmc.iscc.ism.business.action.impl.check;

import java.util.Collection;

import kd.scmc.iscc.ism.business.action.impl.match.JudgeAndBizDirectAction;
import kd.scmc.iscc.ism.common.model.ISMRequestContext;
import kd.scmc.iscc.ism.model.bill.impl.PlainDynaObjBillModel;
import kd.scmc.iscc.ism.model.bill.impl.PlainObjBillModel;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.iscc.ism.model.match.entity.MatchArgs;
import kd.scmc.iscc.ism.model.match.entity.MatchResult;
import kd.scmc.iscc.ism.model.match.unit.impl.BizDirectMatchUnit;
import kd.scmc.iscc.ism.model.match.unit.impl.SettleJudgeMatchUnit;

/**
 * 
 * 校验源头单据是否存在结算判断
 *
 */
public class SettleJudgeCheckAction extends JudgeAndBizDirectAction {

	@Override
	protected void doAction() {
		ISMRequestContext reqContext = this.getReqContext();
		Collection<SettleBillModel> srcBillModels = this.getReqContext().getSrcBillModels();
		
		for (SettleBillModel settleBillModel : srcBillModels) {
			PlainObjBillModel billModel = new PlainDynaObjBillModel(settleBillModel.getObj());
			reqContext.addSrcPlainObj(billModel);
			// The same MatchArgs feed both engines, which come from JudgeAndBizDirectAction.
			MatchArgs matchArgs = MatchArgs.buildMatch(billModel);
			MatchResult<SettleJudgeMatchUnit> doSJMatch = this.getSettleJudgeEngine().doMatch(matchArgs);
			// A bill with no judge match gets no result and no fail entry here; it is simply
			// passed over.
			if (!doSJMatch.isMatch()) {
				continue;
			}
			reqContext.putMatchResult(billModel.getId(), doSJMatch);
			MatchResult<BizDirectMatchUnit> doDBMatch = this.getBizDirectEngine().doMatch(matchArgs);
			if (doDBMatch.isMatch()) {
				reqContext.putMatchResult(billModel.getId(), doDBMatch);
			}
		}
	}

}
