/*
 * Recalculates settle bills that already exist for the splitter's redo IDs. buildRedoReqContext
 * gathers, for each redo ID, its settle log handler and a proxy model for every settle bill in the
 * log's exec sequence. It takes both from the data the splitter already loaded, so no new query is
 * made here. The redo context carries these maps to the redo actions from SettleActionFactory. The
 * processor is built with a null service context, and the result is read back from the request
 * context after doProcess.
 */
package kd.scmc.iscc.ism.model.core.settle.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.business.action.AbstractSettleAction;
import kd.scmc.iscc.ism.business.action.SettleActionFactory;
import kd.scmc.iscc.ism.business.action.SettleActionProcessor;
import kd.scmc.iscc.ism.common.model.ISMRequestContext;
import kd.scmc.iscc.ism.common.model.entity.BillExecuteInfo;
import kd.scmc.iscc.ism.common.model.log.SettleLogHandler;
import kd.scmc.iscc.ism.common.result.SettleOperResult;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.iscc.ism.model.bill.impl.SimpleBillProxyModel;
import kd.scmc.iscc.ism.model.core.settle.ISettleOper;
import kd.scmc.iscc.ism.model.core.settle.SettleOperSplitter;

/**
 * 结算重算
 */
public class SettleOperRedo implements ISettleOper {


    @Override
    public SettleOperResult doSettleOper(SettleOperSplitter splitter) {
        List<Long> redoIds = splitter.getRedoIds();
        // With nothing to redo, an empty result is returned and no context is built.
        if (redoIds.isEmpty()) {
            return new SettleOperResult();
        }

        ISMRequestContext reqContext = buildRedoReqContext(splitter);
        // A null service context is passed here, whereas SettleOperExecute passes
        // ISMServiceContext.build().
        SettleActionProcessor processor = SettleActionProcessor.build(getActions(), null);
        processor.doProcess(reqContext);
        return reqContext.getOperResult();
    }

    /**
     * 整理重算数据
     * 
     * @param splitter
     * @return
     */
    private ISMRequestContext buildRedoReqContext(SettleOperSplitter splitter) {
        List<Long> redoIds = splitter.getRedoIds();
        // 根据入参+日志数据，结合BOS数据已经在解析splitter时拿好
        Map<Long, SettleLogHandler> handlers = splitter.getLogHandlers();
        Map<Long, DynamicObject> billInfos = splitter.getBillInfos();

        // Only the redo IDs' entries are copied, so the request maps hold a subset of the
        // splitter's data.
        Map<Long, SettleLogHandler> reqLogHandlers = new HashMap<>(handlers.size());
        Map<Long, SettleBillModel> reqSettleBillModels = new HashMap<>(billInfos.size());

        for (Long redoId : redoIds) {
            // A handler exists here because SettleOperSplitter adds an ID to redoIds only after
            // finding its log.
            SettleLogHandler logHandler = handlers.get(redoId);
            reqLogHandlers.put(redoId, logHandler);

            // The full exec sequence is used rather than just the bill IDs, because each entry
            // also supplies the tenant and account for its proxy model.
            List<BillExecuteInfo> execSequenceInfo = logHandler.getSequence().getAllExecSequence();

            for (BillExecuteInfo execInfo : execSequenceInfo) {
                Long settleBillID = execInfo.getBillId();
                DynamicObject billObj = billInfos.get(settleBillID);
                // The map is keyed by settle bill ID, so a bill listed under two redo IDs ends up
                // with one entry, the last one built.
                reqSettleBillModels.put(settleBillID, SimpleBillProxyModel.build(billObj, execInfo.getTenantId(), execInfo.getAccountId()));
            }

        }

        return ISMRequestContext.createRedo(splitter.getBillType(), splitter.getRedoIds(), reqLogHandlers, reqSettleBillModels);
    }

    private List<AbstractSettleAction> getActions() {
        return SettleActionFactory.buildRedoActions();
    }

}
