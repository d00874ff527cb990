/*
 * Settles a batch of source bills of one bill type. generate locks the bills under the "SETTLE"
 * key, passes strictLock to the locker and works only on the ids that were locked. Those ids are
 * parsed with the bill type into a splitter. Three operators get that splitter in constructor
 * order: settlement execution, redo of missing bills and failure reason recording. Each runs in
 * its own trace span and their results are merged. Bills that failed to lock are then added as
 * failures, and the lock is released in finally even if an operator throws.
 */
package kd.scmc.iscc.ism.common.model.settlebill;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.exception.ErrorCode;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.trace.TraceSpan;
import kd.bos.trace.Tracer;
import kd.scmc.iscc.ism.common.result.SettleOperResult;
import kd.scmc.iscc.ism.model.core.BizLocker;
import kd.scmc.iscc.ism.model.core.impl.SettleOperFailInfoHandle;
import kd.scmc.iscc.ism.model.core.settle.ISettleOper;
import kd.scmc.iscc.ism.model.core.settle.SettleOperSplitter;
import kd.scmc.iscc.ism.model.core.settle.impl.SettleOperExecute;
import kd.scmc.iscc.ism.model.core.settle.impl.SettleOperRedo;

public class SettleBillGenerator {

    /**
     * Defaults to false when the no-argument constructor is used.
     */
    private boolean strictLock = false; //严格锁定，传给加锁器

    protected static final Log logger = LogFactory.getLog(SettleBillGenerator.class);

    private List<ISettleOper> settleOpers = new ArrayList<>(16);

    public SettleBillGenerator() {
        //执行结算
        settleOpers.add(new SettleOperExecute());
        //补单
        settleOpers.add(new SettleOperRedo());
        //失败原因记录
        settleOpers.add(new SettleOperFailInfoHandle());
    }

    public SettleBillGenerator(boolean strictLock) {
        // this() runs first so the operator list is filled before the flag is set.
        this();
        this.strictLock = strictLock;
    }

    public SettleOperResult generate(String billtype, Collection<Long> billIds) {
        SettleOperResult result = new SettleOperResult();
        //对源单批量加锁
        BizLocker locker = BizLocker.create(billIds, "SETTLE", strictLock);
        try {
            //只处理加锁成功的单据
            Set<Long> lockedIds = locker.getLockedIds();
            //源单执行结算
            logger.info(String.format("组织间结算执行结算：【%s:%s】", billtype, billIds));
            // If no bill could be locked, no operator runs and the result holds only the lock failures.
            if (!lockedIds.isEmpty()) {
                SettleOperSplitter spo = SettleOperSplitter.doParse(lockedIds, billtype);
                for (ISettleOper oper : settleOpers) {
                    try (TraceSpan trace = Tracer.create("SettleBillGenerator-" + oper.getClass().getName(), "doSettleOper()")) {
                        result.combine(oper.doSettleOper(spo));
                    }
                }
            }
            // Lock failures are added after the operators run, so they appear even when no bill
            // was locked.
            for (Map.Entry<Long, ErrorCode> lockFailInfo : locker.getLockFailedInfos().entrySet()) {
                result.addFailInfo(lockFailInfo.getKey(), lockFailInfo.getValue());
            }
        } catch (Exception e) {
            throw e;
        } finally {
            locker.close();
        }
        return result;
    }
}
