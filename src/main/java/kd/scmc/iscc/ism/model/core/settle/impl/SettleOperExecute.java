/*
 * Creates settle bills for the splitter's execute IDs. It wraps them with the bill type in a
 * request context, runs the settle actions from SettleActionFactory through a
 * SettleActionProcessor built with a new service context, and returns the result that the context
 * holds after processing.
 */
package kd.scmc.iscc.ism.model.core.settle.impl;

import java.util.List;

import kd.scmc.iscc.ism.business.action.AbstractSettleAction;
import kd.scmc.iscc.ism.business.action.SettleActionFactory;
import kd.scmc.iscc.ism.business.action.SettleActionProcessor;
import kd.scmc.iscc.ism.common.model.ISMRequestContext;
import kd.scmc.iscc.ism.common.model.ISMServiceContext;
import kd.scmc.iscc.ism.common.result.SettleOperResult;
import kd.scmc.iscc.ism.model.core.settle.ISettleOper;
import kd.scmc.iscc.ism.model.core.settle.SettleOperSplitter;

/**
 * 正常结算单生成
 */
public class SettleOperExecute implements ISettleOper {

    @Override
    public SettleOperResult doSettleOper(SettleOperSplitter splitter) {

        List<Long> executeIds = splitter.getExecuteIds();
        // With nothing to execute, an empty result is returned and no context or processor is
        // built.
        if (executeIds.isEmpty()) {
            return new SettleOperResult();
        }

        ISMRequestContext reqContext = ISMRequestContext.create(splitter.getBillType(), splitter.getExecuteIds());
        // Unlike the redo path, this builds a real ISMServiceContext for the processor.
        SettleActionProcessor processor = SettleActionProcessor.build(getActions(), ISMServiceContext.build());
        processor.doProcess(reqContext);
        return reqContext.getOperResult();
    }

    /**
     * A new action list is built from the factory on each call.
     */
    public List<AbstractSettleAction> getActions() {
        return SettleActionFactory.buildSettleActions();
    }
}
