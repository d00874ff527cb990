/*
 * Handles a settle or unsettle run that failed completely. Both entry points build a fresh result
 * holding only the failures the splitter collected, one entry per bill id with its list of error
 * codes.
 */
package kd.scmc.iscc.ism.model.core.impl;

import java.util.List;
import java.util.Map;

import kd.bos.exception.ErrorCode;
import kd.scmc.iscc.ism.common.result.SettleOperResult;
import kd.scmc.iscc.ism.model.core.AbstractBizOperSplitter;
import kd.scmc.iscc.ism.model.core.settle.ISettleOper;
import kd.scmc.iscc.ism.model.core.settle.SettleOperSplitter;
import kd.scmc.iscc.ism.model.core.unsettle.IUnSettleOper;
import kd.scmc.iscc.ism.model.core.unsettle.UnSettleOperSplitter;

/**
 * <p>结算/反结算完全失败的一些通用操作<p>
 */
public class SettleOperFailInfoHandle implements ISettleOper, IUnSettleOper {

    @Override
    public SettleOperResult doSettleOper(UnSettleOperSplitter splitter) {
        return addFailInfo(splitter);
    }

    @Override
    public SettleOperResult doSettleOper(SettleOperSplitter splitter) {
        return addFailInfo(splitter);
    }

    /**
     * Works on the shared base class so both splitter types go through one path. An empty failure
     * map gives an empty result.
     */
    private SettleOperResult addFailInfo(AbstractBizOperSplitter splitter) {
        SettleOperResult result = new SettleOperResult();
        Map<Long, List<ErrorCode>> failIdAndReason = splitter.getFailIdAndReason();
        for (Map.Entry<Long, List<ErrorCode>> entry : failIdAndReason.entrySet()) {
            result.addFailInfo(entry.getKey(), entry.getValue());
        }
        return result;
    }

}
