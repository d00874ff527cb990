/*
 * Loads the source bills behind the settlement-judge matches and turns them into settlement bill
 * models. Matched bill ids are grouped by the entity type of their judge unit. For each type the
 * mapping configuration knows, a field list is built, the bills are loaded by id, and each is
 * wrapped in a SettleBillModel added to the request context. Every bill of an unconfigured type
 * instead gets a fail entry on the operation result and no model.
 */
package kd.scmc.iscc.ism.business.action.impl.match;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.iscc.ism.business.action.AbstractSettleAction;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.lang.MServiceLang;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.iscc.ism.model.mapcfg.SettleBillMapCfg;
import kd.scmc.iscc.ism.model.mapcfg.fieldinfo.BillFieldInfo;
import kd.scmc.iscc.ism.model.match.engine.impl.GeneratePlanEntryMatchEngine;
import kd.scmc.iscc.ism.model.match.engine.impl.SettleJudgeMatchEngine;
import kd.scmc.iscc.ism.model.match.entity.MatchResult;
import kd.scmc.iscc.ism.model.match.unit.impl.SettleJudgeMatchUnit;

/**
 * 
 * 构建源头单据模型
 *
 */
public class BuildSrcBillModelAction extends AbstractSettleAction {

	@Override
	protected boolean isSkipAction() {
		// Skips when no source bill matched a settlement judgement.
		return super.isSkipAction()
				|| CommonUtils.mapIsEmpty(this.getReqContext().getMatchUnits(SettleJudgeMatchUnit.class));
	}

	@Override
	protected void doAction() {
		Map<Long, MatchResult<?>> judgeUnits = this.getReqContext().getMatchUnits(SettleJudgeMatchUnit.class);
		// 将单据按照实体进行分类
		Map<String, Set<Long>> transToBillMapIds = transToBillMapIds(judgeUnits);
		// 查询源头单据的选择字段，拼装成单据模型
		for (Map.Entry<String, Set<Long>> entry : transToBillMapIds.entrySet()) {
			String billEntityType = entry.getKey();
			Set<Long> billIds = entry.getValue();
			// Only entity types present in the mapping configuration are queried, because the
			// field list starts from their mapped fields.
			boolean contain = this.getServiceContext().getMapCfg().isContain(billEntityType);
			if (contain) {
				Set<String> allSrcField = this.buildSourceQueryFields(billEntityType);
				this.buildModel(billEntityType, billIds, allSrcField);
			} else {
				// 未配置映射
				for (Long billId : billIds) {
					this.getReqContext().getOperResult().addFailInfo(billId,
							MServiceLang.billNotConfigMapping(billEntityType));
				}
			}
		}
	}

	/**
	 * Groups bill ids by the entity type of their matched judge unit; the set per type keeps each
	 * id once.
	 */
	private Map<String, Set<Long>> transToBillMapIds(Map<Long, MatchResult<?>> judgeUnits) {
		Map<String, Set<Long>> billMapIds = new HashMap<String, Set<Long>>(16);
		for (Map.Entry<Long, MatchResult<?>> judgeEntry : judgeUnits.entrySet()) {
			Long billId = judgeEntry.getKey();
			SettleJudgeMatchUnit value = (SettleJudgeMatchUnit) judgeEntry.getValue()
					.getMatchedUnit();
			CommonUtils.mapGetSetValue(billMapIds, value.getBillEntityType()).add(billId);
		}
		return billMapIds;
	}

	private void buildModel(String billEntityType, Set<Long> billIds, Set<String> allSrcField) {
		SettleBillMapCfg mapCfg = this.getServiceContext().getMapCfg();
		// Only the fields collected by buildSourceQueryFields are loaded; ids that are not found
		// produce no model.
		DynamicObject[] matchBills = BusinessDataServiceHelper.load(billEntityType, CommonUtils.transToStr(allSrcField),
				new QFilter("id", "in", billIds).toArray());
		for (DynamicObject bill : matchBills) {
			SettleBillModel billModel = SettleBillModel.build(bill, mapCfg);
			this.getReqContext().addSrcBillModel(billModel);
		}
	}

	/**
	 * Collects every field the later steps read: the id, each mapped source field, the judge
	 * engine's fields, the entity's main organization field and the generate-plan engine's
	 * condition fields. The set drops duplicates where these sources overlap.
	 */
	private Set<String> buildSourceQueryFields(String billEntityType) {
		SettleBillMapCfg mapCfg = this.getServiceContext().getMapCfg();
		Set<String> fields = new HashSet<String>(16);
		fields.add("id");
		// 映射的字段
		Map<String, BillFieldInfo> map = mapCfg.getBillFieldInfoMap(billEntityType);
		if (CommonUtils.mapIsNotEmpty(map)) {
			for (BillFieldInfo fieldInfo : map.values()) {
				String selectField = fieldInfo.getSrcBillFieldKey();
				fields.add(selectField);
			}
		}
		// 结算判断字段
		SettleJudgeMatchEngine judgeMatchEngine = this.getServiceContext()
				.getService(SettleJudgeMatchEngine.class);
		Set<String> judgeFields = judgeMatchEngine.getJudgeFields(billEntityType);
		if (CommonUtils.collectionIsNotEmpty(judgeFields)) {
			fields.addAll(judgeFields);
		}
		// 主组织
		MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(billEntityType);
		// The main organization field name comes from the entity metadata, so it is loaded even
		// when no mapping names it.
		String mainOrg = dataEntityType.getMainOrg();
		fields.add(mainOrg);
		
		GeneratePlanEntryMatchEngine gpeMatchEngine = this.getServiceContext()
				.getService(GeneratePlanEntryMatchEngine.class);
		Set<String> conditionFields = gpeMatchEngine.getConditionFields(billEntityType);
		if (CommonUtils.collectionIsNotEmpty(conditionFields)) {
			fields.addAll(conditionFields);
		}
		
		//采购入库单和委外入库单额外查询基本数量和基本单位
		if("im_purinbill".equals(billEntityType) || "im_ospurinbill".equals(billEntityType)) {
			fields.add("billentry.baseqty");
			fields.add("billentry.baseunit");
		}
		
		return fields;
	}

}
