/*
 * Reverses settlement, either for source business bills or for reconciliation log records. The
 * constructor fixes three unsettle operators that run in order: unsettle execution, failure reason
 * recording and deletion of reconciliation records. executeDeleteBySourceBills locks the source
 * bills under the "SETTLE" key, parses only the locked ids into a splitter, runs the operators,
 * then adds a failure entry for each bill that could not be locked. It releases the lock in
 * finally. executeDeleteByLogs parses log ids and runs the same operators without taking a lock.
 */
package kd.scmc.iscc.ism.common.model.settlebill;

import java.util.ArrayList;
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
import kd.scmc.iscc.ism.model.core.unsettle.IUnSettleOper;
import kd.scmc.iscc.ism.model.core.unsettle.UnSettleOperSplitter;
import kd.scmc.iscc.ism.model.core.unsettle.impl.DeleteRecordOper;
import kd.scmc.iscc.ism.model.core.unsettle.impl.UnSettleOperExecute;

/**
 * @Description 综合结算删除
 */
public class SettleBillDeleter {

    /**
     * List order is execution order, and every operator gets the same splitter.
     */
    private List<IUnSettleOper> unSettleOpers = new ArrayList<>(16);

    protected static final Log logger = LogFactory.getLog(SettleBillDeleter.class);

    public SettleBillDeleter() {
        //反结算执行
        unSettleOpers.add(new UnSettleOperExecute());
        //失败原因记录
        unSettleOpers.add(new SettleOperFailInfoHandle());
        //删除对账记录
        unSettleOpers.add(new DeleteRecordOper());
    }

    //通过业务单据Id删除结算数据
    public SettleOperResult executeDeleteBySourceBills(List<Long> sourceBillIds) {
        SettleOperResult result = new SettleOperResult();
        //对源单加锁
        BizLocker locker = BizLocker.create(sourceBillIds, "SETTLE");
        try {
            //只处理加锁成功的单据
            Set<Long> lockedIds = locker.getLockedIds();
            logger.info(String.format("组织间结算执行反结算：【%s】", sourceBillIds));
            UnSettleOperSplitter spo = UnSettleOperSplitter.doParseByBillIds(lockedIds);

            // Operator results and lock failures end up in the one result returned to the caller.
            result.combine(doUnSettle(spo));

            for (Map.Entry<Long, ErrorCode> lockFailInfo : locker.getLockFailedInfos().entrySet()) {
                result.addFailInfo(lockFailInfo.getKey(), lockFailInfo.getValue());
            }
        } catch (Exception e) {
            throw e;
        } finally {
            // The lock is released even when an operator throws.
            locker.close();
        }
        return result;
    }

    //通过对账记录Id删除结算数据
    public SettleOperResult executeDeleteByLogs(List<Long> logIds) {
        // No lock is taken on this path, unlike deletion by source bill ids.
        UnSettleOperSplitter spo = UnSettleOperSplitter.doParseByLogIds(logIds);
        return doUnSettle(spo);
    }

    private SettleOperResult doUnSettle(UnSettleOperSplitter spo) {
        SettleOperResult result = new SettleOperResult();
        for (IUnSettleOper oper : unSettleOpers) {
            // Each operator runs in its own trace span named after its class, and all their
            // results are merged.
            try (TraceSpan trace = Tracer.create("SettleBillDeleter-" + oper.getClass().getName(), "doSettleOper()")) {
                result.combine(oper.doSettleOper(spo));
            }
        }
        return result;
    }
}
