/*
 * Runs the settlement-judge match on each source bill model already in the request context. A
 * match is stored under the bill id; otherwise a fail entry with the not-matched error code is
 * recorded.
 */
package kd.scmc.iscc.ism.business.action.impl.match;

import java.util.Collection;

import kd.scmc.iscc.ism.business.action.AbstractSettleAction;
import kd.scmc.iscc.ism.common.errocode.ISMErrorCode;
import kd.scmc.iscc.ism.model.bill.impl.PlainDynaObjBillModel;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.iscc.ism.model.match.engine.impl.SettleJudgeMatchEngine;
import kd.scmc.iscc.ism.model.match.entity.MatchArgs;
import kd.scmc.iscc.ism.model.match.entity.MatchResult;
import kd.scmc.iscc.ism.model.match.unit.impl.SettleJudgeMatchUnit;

/**
 * 
 * 基于数据包对象的结算单判断
 *
 */
public class DynaObjJudgeMatchAction extends AbstractSettleAction {

	@Override
	protected void doAction() {
		Collection<SettleBillModel> srcBillModels = this.getReqContext().getSrcBillModels();
		// Builds its own engine instance here rather than taking one from the service context.
		SettleJudgeMatchEngine matchEngine = SettleJudgeMatchEngine.build();
		for (SettleBillModel srcBillModel : srcBillModels) {
			MatchArgs matchArgs = MatchArgs.buildMatch(new PlainDynaObjBillModel(srcBillModel.getObj()));
			MatchResult<SettleJudgeMatchUnit> result = matchEngine.doMatch(matchArgs);
			// Each source bill ends up with either a match result or a fail entry, never both.
			if (result.isMatch()) {
				this.getReqContext().putMatchResult(srcBillModel.getId(), result);
			} else {
				this.getReqContext().getOperResult().addFailInfo(srcBillModel.getId(),
						ISMErrorCode.notMatchJudge());
			}
		}
	}
}
