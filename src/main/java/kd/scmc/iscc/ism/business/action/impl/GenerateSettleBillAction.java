/*
 * Generates settlement bills for each source bill from its relation models and records every
 * generated bill in that source bill's settlement log. doAction first runs initCtOrgId. That step
 * collects supplier and demand organisations whose tenant or account differs from the current one
 * into the context's cross-tenant set, and sets the coop status of the affected source bills to
 * "B". Each relation then produces a to-out bill and supplier/demand pairs through
 * doBillGenerateAndLog, which matches a generation plan entry, generates and logs. After all of a
 * source bill's relations are processed, its log decides the outcome: nothing logged gets a
 * no-generation reason, a partial failure deletes the generated cross-tenant bills and records a
 * failure, and only full success publishes the pairs and to-out bills to the context.
 */
package kd.scmc.iscc.ism.business.action.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.ctsy.api.CtsyTenant;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.servicehelper.basedata.CtsyBaseServiceHelper;
import kd.scmc.iscc.common.util.UpdateCoopStatusUtils;
import kd.scmc.iscc.ism.business.action.AbstractSettleAction;
import kd.scmc.iscc.ism.business.helper.BillBusinessHelper;
import kd.scmc.iscc.ism.business.helper.MatchArgsHelper;
import kd.scmc.iscc.ism.common.model.ISMRequestContext;
import kd.scmc.iscc.ism.common.model.args.BillSettleGenResult;
import kd.scmc.iscc.ism.common.model.args.GenerateBillArgs;
import kd.scmc.iscc.ism.common.model.args.GenerateResult;
import kd.scmc.iscc.ism.common.model.log.SettleLogHandler;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.lang.ModelLang;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillsModel;
import kd.scmc.iscc.ism.model.bill.impl.PlainDynaObjBillModel;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.iscc.ism.model.match.engine.impl.GeneratePlanEntryMatchEngine;
import kd.scmc.iscc.ism.model.match.entity.MatchArgs;
import kd.scmc.iscc.ism.model.match.entity.MatchResult;
import kd.scmc.iscc.ism.model.match.unit.impl.GeneratePlanMatchUnit;
import kd.scmc.iscc.ism.model.relation.AbstractRelationModel;
import kd.scmc.iscc.ism.model.relation.RelationEntryModel;

/**
 * 生成结算单据，设置结算日志。
 */
public class GenerateSettleBillAction extends AbstractSettleAction {
	@Override
	protected boolean isSkipAction() {
		// Skips when the base class says so or when there are no source bills with relations.
		return super.isSkipAction() || CommonUtils.mapIsEmpty(getReqContext().getRelations());
	}

	@Override
	protected void doAction() {
		ISMRequestContext reqContext = getReqContext();
		Map<Long, List<AbstractRelationModel>> billToRelations = reqContext.getRelations();
		//初始化ctOrgId
		initCtOrgId(billToRelations);
		for (Entry<Long, List<AbstractRelationModel>> relationsEntry : billToRelations.entrySet()) {
			Long billId = relationsEntry.getKey();
			BillSettleGenResult allResult = new BillSettleGenResult();
			List<AbstractRelationModel> relations = relationsEntry.getValue();
			// Relation names are gathered only to build the no-generation message.
			Set<String> relationNums = new HashSet<>(16);
			for (AbstractRelationModel relModel : relations) {
				BillSettleGenResult result = doRelationBillGenerate(relModel);
				relationNums.add(relModel.getRelationObj().getString("name"));
				allResult.combine(result);
			}
			SettleLogHandler billSettleLog = this.getReqContext().getLog(relationsEntry.getKey());
			// An empty log means no plan matched or generated for any relation of this bill, even
			// though relations existed.
			if (billSettleLog.getDataLogInfo().isEmpty()) {
				// 未生成任何结算单据
				SettleLogHandler logHandler = this.getReqContext().getLog(billId);
				String failReason = ModelLang.noSettleBillGenerate(relationNums.toString());
				logHandler.setSettleReason(failReason);
				logHandler.logNoGenInfo(relations);
				continue;
			} else if (!billSettleLog.isSuccessGenerateAllBills()) {
				// 单据生成失败
				String failReason = ModelLang.partBillGenerateFail();
				SettleLogHandler logHandler = this.getReqContext().getLog(billId);
				logHandler.setSettleReason(failReason);
				// Bills already generated for a partially failed source bill are deleted, and
				// their log rows are updated, before the failure is reported.
				delCtBill(logHandler.getDataLogInfo());
				reqContext.getOperResult().addFailInfo(billId, failReason);
				continue;
			}

			// 一个单据完全成功，添加到结果集下
			for (CoupleSettleBillsModel cpModel : allResult.getCpModels()) {
				reqContext.addSupDemBillInfo(cpModel);
			}
			for (SettleBillModel toOutBill : allResult.getToOutBillModel()) {
				reqContext.addToOutBill(toOutBill);
			}
		}
	}

	private BillSettleGenResult doRelationBillGenerate(AbstractRelationModel relModel) {
		BillSettleGenResult bsResult = new BillSettleGenResult();
		boolean genOutFirst = relModel.isGenOutFirst();
		// genOutFirst only moves the to-out attempt before or after the entry pairs; each relation
		// gets exactly one to-out attempt either way.
		if (genOutFirst) {
			SettleBillModel toOutBill = doGenToOutBill(relModel);
			bsResult.addToOutModel(toOutBill);
		}

		List<RelationEntryModel> relationDetails = relModel.getRelationEntries();
		
		if (relModel.isDemFirst()) {
			// 需方优先，则倒序处理，先需方后供方
			for (int i = relationDetails.size(); i >0 ; i--) {
				RelationEntryModel relationEntry = relationDetails.get(i-1);
				SettleBillModel demandBill = doGenDemandBill(relModel, relationEntry);
				SettleBillModel supplierBill = doGenSupplierBill(relModel, relationEntry);
				CoupleSettleBillsModel cpModel = createCoupleBillModel(relModel, relationEntry, supplierBill, demandBill);
				bsResult.addCpModel(cpModel);
			}
		} else {
			// 否则顺序处理，先供方后需方
			for (RelationEntryModel relationEntry : relationDetails) {
				SettleBillModel supplierBill = doGenSupplierBill(relModel, relationEntry);
				SettleBillModel demandBill = doGenDemandBill(relModel, relationEntry);
				CoupleSettleBillsModel cpModel = createCoupleBillModel(relModel, relationEntry, supplierBill, demandBill);
				bsResult.addCpModel(cpModel);
			}
		}

		if (!genOutFirst) {
			SettleBillModel toOutBill = doGenToOutBill(relModel);
			bsResult.addToOutModel(toOutBill);
		}

		// The result is stored on the relation model as well as returned for combining in
		// doAction.
		relModel.setResult(bsResult);
		return bsResult;
	}

	private CoupleSettleBillsModel createCoupleBillModel(AbstractRelationModel relModel,
			RelationEntryModel relationEntry, SettleBillModel supplierBill, SettleBillModel demandBill) {
		// Yields null when neither side produced a bill, e.g. when both generation plans are
		// absent or unmatched.
		if (supplierBill == null && demandBill == null) {
			return null;
		}

		CoupleSettleBillsModel cpModel = CoupleSettleBillsModel.build(supplierBill, demandBill);

		cpModel.setSrcBillModel(relModel.getBillModel());
		cpModel.setEntryModel(relationEntry);
		return cpModel;
	}

	private SettleBillModel doGenSupplierBill(AbstractRelationModel relModel, RelationEntryModel entrySettleRelation) {
		DynamicObject supplierPlan = entrySettleRelation.getObj().getDynamicObject("suppliergenerateplan");
		if (supplierPlan == null) {
			return null;
		}

		// isCtGenerate is true when initCtOrgId marked the supplier organisation as belonging to
		// another tenant or account.
		boolean isCtGenerate = getReqContext().getCtOrgId().contains(entrySettleRelation.getSupplierId());
		GenerateBillArgs generateBillArgs = GenerateBillArgs.createSupArgs(relModel, entrySettleRelation);
		return doBillGenerateAndLog(supplierPlan, relModel, generateBillArgs, isCtGenerate);
	}

	private SettleBillModel doGenDemandBill(AbstractRelationModel relModel, RelationEntryModel entrySettleRelation) {
		DynamicObject demandPlan = entrySettleRelation.getObj().getDynamicObject("demandgenerateplan");
		if (demandPlan == null) {
			return null;
		}
		boolean isCtGenerate = this.getReqContext().getCtOrgId().contains(entrySettleRelation.getDemandId());

		GenerateBillArgs generateBillArgs = GenerateBillArgs.createDemArgs(relModel, entrySettleRelation);
		return doBillGenerateAndLog(demandPlan, relModel, generateBillArgs, isCtGenerate);
	}

	private SettleBillModel doGenToOutBill(AbstractRelationModel relModel) {
		DynamicObject toOutGenPlan = relModel.getToOutGenPlan();
		if (toOutGenPlan == null) {
			return null;
		}

		GenerateBillArgs generateBillArgs = GenerateBillArgs.createToOutArgs(relModel);
		// To-out bills are always generated with the cross-tenant flag set.
		return doBillGenerateAndLog(toOutGenPlan, relModel, generateBillArgs, true);
	}

	private SettleBillModel doBillGenerateAndLog(DynamicObject genPlan, AbstractRelationModel relModel,
			GenerateBillArgs genArgs, boolean isCtGenerate) {
		GeneratePlanEntryMatchEngine matchEngine = getServiceContext()
				.getService(GeneratePlanEntryMatchEngine.class);
		PlainDynaObjBillModel billModel = new PlainDynaObjBillModel(relModel.getBillModel().getObj());
		// The match is keyed by the source bill and the plan's primary key; supplier and demand
		// ids are added only when the args carry an entry model.
		MatchArgs matchArgs =  MatchArgsHelper.buildEntryIdMatchArgs(billModel, DynamicObjectUtil.getPkValue(genPlan));
		RelationEntryModel entryModel = genArgs.getEntryModel();
		if(entryModel != null) {
			matchArgs.putAdditionInfo("supplier",  entryModel.getSupplierId());
			matchArgs.putAdditionInfo("demand", entryModel.getDemandId());
		}
		MatchResult<GeneratePlanMatchUnit> matchResult = matchEngine.doMatch(matchArgs);
		// A failed match or a null generation result returns null and writes nothing to the log.
		if (!matchResult.isMatch()) {
			return null;
		}
		GeneratePlanMatchUnit matchedUnit = matchResult.getMatchedUnit();
		GenerateResult result = matchedUnit.doGenerate(genArgs, this.getServiceContext(), isCtGenerate);
		if (result == null) {
			return null;
		}
		// Logged under the source bill's id, which is the log doAction later checks for emptiness
		// and full success.
		SettleLogHandler log = this.getReqContext().getLog(relModel.getBillModel().getId());
		log.logInfo(relModel, genArgs, result);
		return result.getBill();
	}

	private void initCtOrgId(Map<Long, List<AbstractRelationModel>> billToRelations) {
		List<Long> orgIds = new ArrayList<>(16);
		Map<Long, Set<String>> orgId2Bill = new HashMap<>(16);
		for (Entry<Long, List<AbstractRelationModel>> entry : billToRelations.entrySet()) {
			List<AbstractRelationModel> list = entry.getValue();
			for (AbstractRelationModel relationModel : list) {
				String billType = relationModel.getBillModel().getBillEntityType();
				List<RelationEntryModel> relationEntryModels = relationModel.getRelationEntries();
				for (RelationEntryModel relationEntryModel : relationEntryModels) {
					Long supplyOrg = relationEntryModel.getSupplierId();
					orgIds.add(supplyOrg);
					// Each organisation maps to "billType#billId" strings; e.g. type "X" and id 42
					// give "X#42", which is split on "#" later.
					orgId2Bill.computeIfAbsent(supplyOrg, k -> new HashSet<>()).add(billType.concat("#").concat(String.valueOf(entry.getKey())));
					Long demandOrg = relationEntryModel.getDemandId();
					orgIds.add(demandOrg);
					orgId2Bill.computeIfAbsent(demandOrg, k -> new HashSet<>()).add(billType.concat("#").concat(String.valueOf(entry.getKey())));
				}
			}
		}

		String curTenantId = RequestContext.get().getTenantId();
		String curAccountId = RequestContext.get().getAccountId();
		Map<String, Set<Long>> entityNumber2Id = new HashMap<>(16);
		if (!orgIds.isEmpty()) {
			Map<Long, CtsyTenant> orgId2Tenant = CtsyBaseServiceHelper.getCtsyTenant(orgIds);
			Set<Long> ctOrgIds = this.getReqContext().getCtOrgId();
			for (Entry<Long, CtsyTenant> entry : orgId2Tenant.entrySet()) {
				String tenantId = entry.getValue().getTenantId();
				String accountId = String.valueOf(entry.getValue().getAccountId());
				// 组织所属租户或账套与当前不同，视为跨租户组织
				if ((StringUtils.isNotEmpty(tenantId) && !tenantId.equals(curTenantId)) || (StringUtils.isNotEmpty(accountId) && !accountId.equals(curAccountId))) {
					ctOrgIds.add(entry.getKey());
					Set<String> entityNumber2BillId = orgId2Bill.get(entry.getKey());
					// Every organisation returned was added to orgId2Bill above, so this lookup
					// finds the bills that reference it.
					for (String str : entityNumber2BillId) {
						String[] strs = str.split("#");
						// Entries whose bill type itself contains "#" split into more than two
						// parts and are ignored.
						if (strs.length == 2) {
							entityNumber2Id.computeIfAbsent(strs[0], k -> new HashSet<>()).add(Long.parseLong(strs[1]));
						}
					}
				}
			}
		}
		// Runs only when at least one cross-tenant organisation was linked to a bill.
		if (!entityNumber2Id.isEmpty()) {
			// 根据单据类型和单据Id批量更新单据协同状态
			UpdateCoopStatusUtils.batchUpdateCoopStatus(entityNumber2Id, "B");
		}
	}

	private void delCtBill(DynamicObjectCollection logEntry) {
		Set<String> successDelIds = BillBusinessHelper.delCtBill(logEntry);
		//更新结算日志中已删除单据的状态
		updateSettleLog(logEntry, successDelIds);
	}

	/**
	 * Marks with status "1" each log row whose settlement bill id was reported as deleted; other
	 * rows are left unchanged.
	 */
	private void updateSettleLog(DynamicObjectCollection logEntry, Set<String> ids) {
		for (DynamicObject entry : logEntry) {
			String settleBillId = entry.getString("settlebillid");
			if (ids.contains(settleBillId)) {
				entry.set("billstatus", "1");
			}
		}
	}
}
