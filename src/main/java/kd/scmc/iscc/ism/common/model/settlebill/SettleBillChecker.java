/*
 * Runs the check settle actions over a batch of bill objects and returns the result they collect.
 * check builds a check-mode service context, and if the first bill's entity name is not in the
 * mapping config it returns an empty result without checking anything. Otherwise each bill is
 * wrapped as a SettleBillModel using that config, the models go into one request context, and the
 * processor's outcome is read back from that context.
 */
package kd.scmc.iscc.ism.common.model.settlebill;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.business.action.SettleActionFactory;
import kd.scmc.iscc.ism.business.action.SettleActionProcessor;
import kd.scmc.iscc.ism.common.model.ISMRequestContext;
import kd.scmc.iscc.ism.common.model.ISMServiceContext;
import kd.scmc.iscc.ism.common.result.SettleOperResult;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.iscc.ism.model.mapcfg.SettleBillMapCfg;

/**
 * @Description 结算单据数据检查
 */
public class SettleBillChecker {
    public SettleOperResult check(List<DynamicObject> billObjs){
        ISMServiceContext serviceContext = ISMServiceContext.buildCheck();
        SettleBillMapCfg mapCfg = serviceContext.getMapCfg();
        // Only the first bill's entity type decides whether the whole batch is checked, and an
        // empty list throws here.
        if (!mapCfg.isContain(billObjs.get(0).getDataEntityType().getName())){
            return new SettleOperResult();
        }
        List<SettleBillModel> billModels = new ArrayList<>(billObjs.size());
        for (DynamicObject billObj : billObjs) {
            billModels.add(SettleBillModel.build(billObj, mapCfg));
        }
        ISMRequestContext req = ISMRequestContext.create(billModels);
        SettleActionProcessor processor = SettleActionProcessor.build(SettleActionFactory.buildCheckSettleActions(), serviceContext);
        processor.doProcess(req);
        return req.getOperResult();
    }
}
