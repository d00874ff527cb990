/*
 * Finds, for each requested bill, the settle-judge rule that matches it. For each bill type in the
 * request it queries the bills for only the fields the engine's filters use, plus id. Each row is
 * wrapped as a plain bill model, registered on the request context and passed to the match engine.
 * Matched results are stored on the context, keyed by bill id, for later steps to read.
 */
package kd.scmc.iscc.ism.business.action.impl.vali;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.iscc.ism.business.action.AbstractSettleAction;
import kd.scmc.iscc.ism.common.model.ISMRequestContext;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.model.bill.impl.PlainObjBillModel;
import kd.scmc.iscc.ism.model.match.engine.impl.SettleJudgeMatchEngine;
import kd.scmc.iscc.ism.model.match.entity.MatchArgs;
import kd.scmc.iscc.ism.model.match.entity.MatchResult;
import kd.scmc.iscc.ism.model.match.unit.impl.SettleJudgeMatchUnit;

/**
 * 结算判断
 */
public class SettleJudgeAction extends AbstractSettleAction {

	/**
	 * One engine per action instance; its filter fields decide both the query columns and the
	 * matching.
	 */
	private SettleJudgeMatchEngine engine = SettleJudgeMatchEngine.build();

	@Override
	protected void doAction() {
		ISMRequestContext reqContext = this.getReqContext();
		Map<String, Set<Long>> reqBillIds = reqContext.getReqBillIds();
		for (Map.Entry<String, Set<Long>> entry : reqBillIds.entrySet()) {
			String billEntityType = entry.getKey();
			Set<Long> billIds = entry.getValue();
			// 根据规则维度表单获取单据上所有维度字段值
			DynamicObjectCollection billInfoObjs = queryBillInfos(billEntityType, billIds);
			for (DynamicObject billInfoObj : billInfoObjs) {
				// 构建matchargs对象
				PlainObjBillModel billModel = new PlainObjBillModel(billInfoObj, billEntityType);
				// Every queried bill is registered as a source object, whether or not it matches.
				reqContext.addSrcPlainObj(billModel);
				MatchArgs matchArgs = MatchArgs.buildMatch(billModel);
				// 根据单据信息执行匹配
				MatchResult<SettleJudgeMatchUnit> doSJMatch = this.engine.doMatch(matchArgs);
				// Unmatched bills get no stored result.
				if (doSJMatch.isMatch()) {
					// 记录匹配结果与单据id关系
					reqContext.putMatchResult(Long.valueOf(billModel.getId()), doSJMatch);
				}
			}
		}
	}

	/**
	 * 根据规则维度表单获取单据上所有维度字段
	 * 
	 * @param billEntityType
	 * @param billIds
	 */
	private DynamicObjectCollection queryBillInfos(String billEntityType, Set<Long> billIds) {
		// Example: if the engine's filters for a bill type use org and material, the select list
		// is those two plus id; a type with no filter fields selects only id.
		Set<String> allDimField = new HashSet<>(16);
		Set<String> sjfields = this.engine.getAllFilterField().get(billEntityType);
		if (CommonUtils.collectionIsNotEmpty(sjfields)) {
			allDimField.addAll(sjfields);
		}
		// id is always selected because the results are keyed by bill id.
		allDimField.add("id");
		String selectFields = CommonUtils.transToStr(allDimField);
		return QueryServiceHelper.query(billEntityType, selectFields,
				new QFilter("id", "in", billIds).toArray());
	}

}
