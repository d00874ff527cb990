/*
 * Checks each requested bill against the settle-judge engine and, only when that matches, against
 * the biz-direct engine, storing each successful result in the shared request context under the
 * bill id. For each bill entity type, the bills are read in one query whose columns are the union
 * of both engines' filter fields. Each row becomes a PlainObjBillModel, which is added to the
 * context before matching. A failed settle judge records a fail info, and biz-direct is then never
 * tried. A biz-direct miss leaves no result and no fail info.
 */
package kd.scmc.iscc.ism.business.action.impl.match;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.iscc.ism.business.action.AbstractSettleAction;
import kd.scmc.iscc.ism.common.errocode.ISMErrorCode;
import kd.scmc.iscc.ism.common.model.ISMRequestContext;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.model.bill.impl.PlainObjBillModel;
import kd.scmc.iscc.ism.model.match.engine.impl.BizDirectMatchEngine;
import kd.scmc.iscc.ism.model.match.engine.impl.SettleJudgeMatchEngine;
import kd.scmc.iscc.ism.model.match.entity.MatchArgs;
import kd.scmc.iscc.ism.model.match.entity.MatchResult;
import kd.scmc.iscc.ism.model.match.unit.impl.BizDirectMatchUnit;
import kd.scmc.iscc.ism.model.match.unit.impl.SettleJudgeMatchUnit;

public class JudgeAndBizDirectAction extends AbstractSettleAction {

	@Override
	protected void doAction() {

		ISMRequestContext reqContext = getReqContext();
		Map<String, Set<Long>> reqBillIds = reqContext.getReqBillIds();
		for (Map.Entry<String, Set<Long>> entry : reqBillIds.entrySet()) {

			// 查询当前挂载判断和业务方向需要用到的字段
			String billEntityType = entry.getKey();
			Set<Long> billIds = entry.getValue();
			DynamicObjectCollection billInfoObjs = queryBillInfos(billEntityType, billIds);

			for (DynamicObject billInfoObj : billInfoObjs) {

				PlainObjBillModel billModel = new PlainObjBillModel(billInfoObj, billEntityType);
				// Registered before matching, so bills that fail the settle judge still appear
				// among the context's source bills.
				reqContext.addSrcPlainObj(billModel);
				MatchArgs matchArgs = MatchArgs.buildMatch(billModel);

				// 先匹配结算判断，匹配成功后再匹配业务方向
				MatchResult<SettleJudgeMatchUnit> doSJMatch = getSettleJudgeEngine().doMatch(matchArgs);
				if (!doSJMatch.isMatch()) {
					// Biz-direct matching is skipped for this bill, so it gets no biz-direct
					// result.
					reqContext.getOperResult().addFailInfo(billModel.getId(), ISMErrorCode.notMatchJudge());
				} else {
					reqContext.putMatchResult(billModel.getId(), doSJMatch);
					// Reuses the same match args, so both engines see the same bill fields.
					MatchResult<BizDirectMatchUnit> doDBMatch = getBizDirectEngine().doMatch(matchArgs);
					if (doDBMatch.isMatch()) {
						reqContext.putMatchResult(billModel.getId(), doDBMatch);
					}
				}
			}
		}
	}

	private DynamicObjectCollection queryBillInfos(String billEntityType, Set<Long> billIds) {

		Set<String> allDimField = getAllQueryFields(billEntityType);
		// Added so each row also carries the primary key, which the filter on the query uses.
		allDimField.add("id");
		String selectFields = CommonUtils.transToStr(allDimField);
		return QueryServiceHelper.query(billEntityType, selectFields,
				new QFilter("id", "in", billIds).toArray());
	}

	protected SettleJudgeMatchEngine getSettleJudgeEngine() {

		return getServiceContext().getService(SettleJudgeMatchEngine.class);
	}

	protected BizDirectMatchEngine getBizDirectEngine() {

		return getServiceContext().getService(BizDirectMatchEngine.class);
	}

	protected Set<String> getAllQueryFields(String billEntityType) {

		// A set, so a field used by both engines is selected once; with no fields from either
		// engine only "id" is queried.
		Set<String> srcBillQueryField = new HashSet<>(16);
		SettleJudgeMatchEngine settleJudgeEngine = getSettleJudgeEngine();
		Set<String> sjfields = settleJudgeEngine.getAllFilterField().get(billEntityType);
		if (CommonUtils.collectionIsNotEmpty(sjfields)) {
			srcBillQueryField.addAll(sjfields);
		}
		BizDirectMatchEngine bizDirectEngine = getBizDirectEngine();
		Set<String> bdfields = bizDirectEngine.getAllFilterField().get(billEntityType);
		if (CommonUtils.collectionIsNotEmpty(bdfields)) {
			srcBillQueryField.addAll(bdfields);
		}
		return srcBillQueryField;
	}

}
