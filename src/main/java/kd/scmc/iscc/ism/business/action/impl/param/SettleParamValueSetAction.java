/*
 * Writes matched settlement parameters onto the supplier-side and demand-side bills of each paired
 * bill set in the request. A pair is handled only if its entry match succeeded and it has a source
 * bill. For each side that is present, the match result is recorded against that bill's id, the
 * matched unit copies parameters from the source bill into the bill model, and the model is
 * written back to its bill.
 */
package kd.scmc.iscc.ism.business.action.impl.param;

import kd.scmc.iscc.ism.business.action.AbstractSettleAction;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillsModel;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.iscc.ism.model.match.entity.MatchResult;
import kd.scmc.iscc.ism.model.match.unit.impl.SettleParamMatchUnit;

/**
 * description: 匹配参数赋值
 */

public class SettleParamValueSetAction extends AbstractSettleAction {

    /**
     * 跳过条件
     */
    @Override
    protected boolean isSkipAction() {
        return super.isSkipAction() || CommonUtils.collectionIsEmpty(getReqContext().getSupDemBillInfos());
    }

    @Override
    protected void doAction() {

        for (CoupleSettleBillsModel cpModel : getReqContext().getSupDemBillInfos()) {
            MatchResult<SettleParamMatchUnit> settleParamMU = cpModel.getEntryModel().getSettleParamMU();
            SettleBillModel srcBillModel = cpModel.getSrcBillModel();
            // Pairs with no match or no source bill are left untouched, and either side may be
            // missing, so each side is checked on its own.
            if (settleParamMU.isMatch() && null != srcBillModel) {
                SettleParamMatchUnit matchedUnit = settleParamMU.getMatchedUnit();
                SettleBillModel supBillModel = cpModel.getSupBillModel();
                if (null != supBillModel) {
                    getReqContext().putMatchResult(supBillModel.getId(), settleParamMU);
                    // The same matched unit fills both sides, with the side passed as "sup" here
                    // and "dem" below.
                    matchedUnit.setParamToBillModel(srcBillModel, supBillModel, "sup");
                    supBillModel.writeToBill();
                }
                SettleBillModel demBillModel = cpModel.getDemBillModel();
                if (null != demBillModel) {
                    getReqContext().putMatchResult(demBillModel.getId(), settleParamMU);

                    matchedUnit.setParamToBillModel(srcBillModel, demBillModel, "dem");
                    demBillModel.writeToBill();
                }
            }
        }
    }

}
