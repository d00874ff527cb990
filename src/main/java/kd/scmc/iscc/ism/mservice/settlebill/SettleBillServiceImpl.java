package kd.scmc.iscc.ism.mservice.settlebill;

import java.util.List;
import java.util.Map;

import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.scmc.iscc.ism.common.result.SettleOperResult;
import kd.scmc.iscc.ism.lang.MServiceLang;
import kd.scmc.iscc.ism.model.batexec.BizBatchProcessor;
import kd.scmc.iscc.ism.model.batexec.handle.impl.SettleBizExcutor;

/**
 * 结算单生成服务
 */
public class SettleBillServiceImpl {

    private static final Log logger = LogFactory.getLog(SettleBillServiceImpl.class);

    public SettleBillServiceImpl() {
    }

    /**
     * 批量生成结算单
     * <p>
     * The source bills are settled in batches of 100, each batch by its own SettleBillGenerator.
     * The result holds one SettleOperResult per batch, in batch order.
     * </p>
     *
     * @param billIds  源单ID
     * @param billType 源单实体编码
     * @return 各批次的结算结果
     * @throws KDBizException 源单ID为空时
     */
    public List<SettleOperResult> batchGenerateSettleBill(List<Long> billIds, String billType) {
        if (billIds == null || billIds.isEmpty()) {
            throw new KDBizException(MServiceLang.curBillIsNotAllowNull());
        }
        BizBatchProcessor<Long, SettleOperResult> processor = new BizBatchProcessor<>(new SettleBizExcutor(billType));
        processor.addAllAndExec(billIds);
        List<SettleOperResult> results = processor.doProcess();
        // The async business rule that calls this service has no way to return the results, so
        // each bill's fail reason is written to the log.
        for (SettleOperResult result : results) {
            for (Map.Entry<Long, String> failReason : result.getFailReasons().entrySet()) {
                logger.info(String.format("组织间结算失败：单据【%s】%s", failReason.getKey(), failReason.getValue()));
            }
        }
        return results;
    }
}
