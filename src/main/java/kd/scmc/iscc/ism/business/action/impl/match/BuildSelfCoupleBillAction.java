/*
 * Builds self-coupled settlement bill models from source bills whose settlement judgement
 * configures both a supplier and a demand organization. A first pass reads, for each entry, the
 * two organizations named by the matched SettleJudgeMatchUnit. Entries whose organizations differ
 * are grouped under the key "billId-supplierId-demandId", and the bill assistant is asked to
 * preload each source bill along the way. A second pass turns each group into one
 * SelfCoupleSettleBilModel, links the main bill when the assistant returns one, and adds it to the
 * request context.
 */
package kd.scmc.iscc.ism.business.action.impl.match;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.scmc.iscc.ism.business.action.AbstractSettleAction;
import kd.scmc.iscc.ism.common.model.assist.MainBillAssistant;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.model.bill.impl.SelfCoupleSettleBilModel;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillEntryModel;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.iscc.ism.model.match.entity.MatchResult;
import kd.scmc.iscc.ism.model.match.unit.impl.SettleJudgeMatchUnit;

/**
 * 
 * 建立自耦结算单
 *
 */
public class BuildSelfCoupleBillAction extends AbstractSettleAction {

	@Override
	protected boolean isSkipAction() {
		// Skips when no source bill matched a settlement judgement.
		return super.isSkipAction()
				|| CommonUtils.mapIsEmpty(this.getReqContext().getMatchUnits(SettleJudgeMatchUnit.class));
	}

	@Override
	protected void doAction() {
		Map<String, List<SettleBillEntryModel>> billModels = new HashMap<String, List<SettleBillEntryModel>>(16);
		Map<Long, MatchResult<?>> judgeUnits = this.getReqContext().getMatchUnits(SettleJudgeMatchUnit.class);

		MainBillAssistant billAssistant = getServiceContext().getBillAssistant();
		for (Map.Entry<Long, MatchResult<?>> judgeUnitEntry : judgeUnits.entrySet()) {
			Long billId = judgeUnitEntry.getKey();
			MatchResult<?> matchResult = judgeUnitEntry.getValue();
			SettleJudgeMatchUnit settleJudgeUnit = (SettleJudgeMatchUnit) matchResult.getMatchedUnit();
			SettleBillModel billModel = this.getReqContext().getSrcBillModel(billId);
			DynamicObject billObj = billModel.getObj();
			List<SettleBillEntryModel> entries = billModel.getEntries();
			for (SettleBillEntryModel entryModel : entries) {
				DynamicObject entryObj = entryModel.getObj();
				// The check depends only on the judge unit, not on the entry, so when the unit
				// does not configure both organizations every entry of this bill is skipped.
				if(!settleJudgeUnit.isConfigSupAndDem()){
					continue;
				}
				DynamicObject supplier = DynamicObjectUtil.getObject(billObj, entryObj, settleJudgeUnit.getSettleOrgKey());
				DynamicObject demand = DynamicObjectUtil.getObject(billObj, entryObj, settleJudgeUnit.getOwnerOrgKey());
				// Entries whose supplier or demand value is not an organization are left out of
				// every group.
				if(DynamicObjectUtil.checkIsNotOrg(supplier, demand)){
					continue;
				}
				Long supplierId = DynamicObjectUtil.getPkValue(supplier);
				Long demandId = DynamicObjectUtil.getPkValue(demand);
				// Entries with a missing id, or whose supplier and demand are the same
				// organization, produce no self-coupled bill.
				if (CommonUtils.idIsNotNull(supplierId) && CommonUtils.idIsNotNull(demandId)
						&& !supplierId.equals(demandId)) {
					// Entries of one bill with the same supplier and demand pair share a key and
					// end up in one self-coupled bill; for example, bill 1001 with supplier 20 and
					// demand 30 gives "1001-20-30".
					String buildKey = buildKey(billId, supplierId, demandId);
					CommonUtils.mapGetListValue(billModels, buildKey).add(entryModel);
					
					String srcBillEntity = (String) billModel.getValue("srcbillentity");
					Long srcBillId = (Long) billModel.getValue("srcbillid");
					// Preloading is requested for every grouped entry in this first pass, before
					// any getMainBillObj call in the second pass.
					billAssistant.preLoadData(srcBillEntity, srcBillId);
				}
			}
		}
		
		for(Map.Entry<String, List<SettleBillEntryModel>> billInfos : billModels.entrySet()) {
			SettleBillModel headModel = null;
			Long firstEntryId = null;
			List<Long> entryIds = new ArrayList<Long>(16);
			List<SettleBillEntryModel> entries = billInfos.getValue();
			for(SettleBillEntryModel entryModel : entries) {
				// Every entry in a group comes from the bill named in its key, so the first
				// entry's bill serves as the header, and that entry's id becomes the new model's
				// id.
				if(headModel==null) {
					headModel = entryModel.getBillModel();
					firstEntryId = entryModel.getId();
				}
				entryIds.add(entryModel.getId());
			}
			String key = billInfos.getKey();
			// Supplier and demand ids are read back from the key, so "1001-20-30" gives 20 and 30.
			Long supId = getSupIdFromKey(key);
			Long demId = getDemIdFromKey(key);
			SelfCoupleSettleBilModel cpModel = SelfCoupleSettleBilModel.buildSingle(headModel, entryIds);
			cpModel.setId(firstEntryId);
			cpModel.setSupplierId(supId);
			cpModel.setDemandId(demId);
			
			String srcBillEntity = (String) cpModel.getValue("srcbillentity");
			Long srcBillId = (Long) cpModel.getValue("srcbillid");
			// The source bill link is set only when the model carries a source entity and a
			// non-null id, and the assistant returns a bill.
			if(StringUtils.isNotEmpty(srcBillEntity) && CommonUtils.idIsNotNull(srcBillId)) {
				SettleBillModel billModel = billAssistant.getMainBillObj(srcBillEntity, srcBillId);
				if(billModel != null) {
					cpModel.setSrcBillModel(billModel);
				}
			}
			
			this.getReqContext().addSupDemBillInfo(cpModel);
		}
	}

	private String buildKey(Long billId, Long supId, Long demId) {
		StringBuilder strs = new StringBuilder();
		strs.append(billId);
		strs.append("-");
		strs.append(supId);
		strs.append("-");
		strs.append(demId);
		return strs.toString();
	}

	/**
	 * Returns the second '-'-separated part of the key as a Long, or 0 for an empty key.
	 */
	public Long getSupIdFromKey(String key) {
		if (StringUtils.isNotEmpty(key)) {
			return Long.valueOf(key.split("-")[1]);
		}
		return 0L;
	}

	/**
	 * Returns the third part of the key, the demand id, or 0 for an empty key.
	 */
	public Long getDemIdFromKey(String key) {
		if (StringUtils.isNotEmpty(key)) {
			return Long.valueOf(key.split("-")[2]);
		}
		return 0L;
	}
}
