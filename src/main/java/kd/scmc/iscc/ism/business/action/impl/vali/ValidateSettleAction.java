/*
 * Marks source bills as not to be settled by checking their entries against the settle-judge rule
 * matched earlier for each bill. The action is skipped when there are no source bill models. A
 * bill fails with a nosettle message when an entry has a value in the configured no-settlement
 * relation field. It also fails when an entry's supplier and demand org ids are both set and
 * differ. Checking of a bill stops at its first failure.
 */
package kd.scmc.iscc.ism.business.action.impl.vali;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.business.action.AbstractSettleAction;
import kd.scmc.iscc.ism.common.model.ISMRequestContext;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillEntryModel;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.iscc.ism.model.mapcfg.fieldinfo.BillFieldInfo;
import kd.scmc.iscc.ism.model.match.entity.MatchResult;
import kd.scmc.iscc.ism.model.match.unit.impl.SettleJudgeMatchUnit;

/**
 * 结算校验
 */
public class ValidateSettleAction extends AbstractSettleAction {

	@Override
	protected boolean isSkipAction() {
		return super.isSkipAction() || CommonUtils.collectionIsEmpty(this.getReqContext().getSrcBillModels());
	}

	@Override
	protected void doAction() {
		ISMRequestContext reqContext = this.getReqContext();
		Collection<SettleBillModel> srcBillModels = reqContext.getSrcBillModels();
		Map<Long, MatchResult<?>> judgeUnits = reqContext.getMatchUnits(SettleJudgeMatchUnit.class);
		for (SettleBillModel billModel : srcBillModels) {
			Long billId = billModel.getId();
			DynamicObject billObj = billModel.getObj();
			// The stored judge result is read without a null check, so every source bill must have
			// one.
			SettleJudgeMatchUnit settleJudgeUnit = (SettleJudgeMatchUnit) judgeUnits.get(billId).getMatchedUnit();
			List<SettleBillEntryModel> entries = billModel.getEntries();
			for (SettleBillEntryModel entryModel : entries) {
				DynamicObject entryObj = entryModel.getObj();
				// 配置了结算关联关系字段
				if (settleJudgeUnit.isConfigSettleRelation()) {
					// 判断是否配置不结算关联关系
					DynamicObject relationObj = getObject(billObj, entryObj, settleJudgeUnit.getSettleRelationKey());
					// Any non-null relation value means the bill must not settle; break ends the
					// entry loop, so at most one failure is recorded per bill.
					if (relationObj != null) {
						// 添加失败消息
						reqContext.getOperResult().addFailInfo(billId, "nosettle");
						break;
					}
				}
				// 配置了供需组织字段
				if (settleJudgeUnit.isConfigSupAndDem()) {
					// 获取供应单位值
					DynamicObject supplier = getObject(billObj, entryObj, settleJudgeUnit.getSettleOrgKey()); // 供应单位
					// 获取需求单位值
					DynamicObject demand = getObject(billObj, entryObj, settleJudgeUnit.getOwnerOrgKey()); // 需求单位
					// 判断是否为组织
					if (DynamicObjectUtil.checkIsNotOrg(supplier, demand)) { // 非组织时跳过该分录
						// When the check reports non-org values, this entry is not compared and
						// the next entry is checked.
						continue;
					}
					Long supplierId = DynamicObjectUtil.getPkValue(supplier);
					Long demandId = DynamicObjectUtil.getPkValue(demand);
					// Example: supplier 100 and demand 200 fail the bill; 100 and 100, or an unset
					// id on either side, let the entry pass.
					if (CommonUtils.idIsNotNull(supplierId) && CommonUtils.idIsNotNull(demandId)
							&& !supplierId.equals(demandId)) { // 两个都不为空但不等，不会进行结算
						// 添加失败消息
						reqContext.getOperResult().addFailInfo(billId, "nosettle");
						break;
					}
				}
			}
		}

	}

	private DynamicObject getObject(DynamicObject bill, DynamicObject entry, BillFieldInfo fieldInfo) {
		// An unconfigured field yields null, which the callers treat as no value.
		if (fieldInfo == null) {
			return null;
		}
		return (DynamicObject) fieldInfo.getValue(bill, entry);
	}

}
