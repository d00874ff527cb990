/*
 * Executes an operation over bills in generation order: each id list in genSequences is a chain
 * whose bills run one per round, a bill running only if the earlier bills of its chain did not
 * fail. Bills found in no chain go first, in one batch. The chains then advance round by round,
 * every batch delegated to RandomSequenceBatchExecutor, and a failure stops its chain, marking the
 * rest with a prior-bill failure. With no sequences, the whole map goes straight to the batch
 * executor.
 */
package kd.scmc.iscc.ism.model.flow.sequence;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.common.result.BatchOpExecuteResult;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.lang.ModelLang;
import kd.scmc.iscc.ism.model.flow.ExecuteSequence;

/**
 * 按生成顺序序列批量执行器
 */
public class GenSequenceExecutor extends AbstractSequenceExecutor {

  private Collection<List<Long>> genSequences;
  private RandomSequenceBatchExecutor batchExecutor = RandomSequenceBatchExecutor.getInstance();
  /**
   * Maps a bill id to its original map key when that key contains '#', so bills regrouped later
   * keep their remote routing; as an instance field it keeps entries across calls on the same
   * executor.
   */
  private Map<Long, String> billId2TenantInfo = new HashMap<>(32);

  /**
   * @param genSequences 生成顺序序列集合
   */
  public GenSequenceExecutor(Collection<List<Long>> genSequences) {
    this.genSequences = genSequences;
  }

  /**
   * 按生成顺序执行指定操作
   * 
   * @param op 操作名
   * @param entityToBillMap 实体名-单据
   * @return 批量执行结果
   */
  @Override
  public BatchOpExecuteResult execute(String op, Map<String, Map<Long, DynamicObject>> entityToBillMap) {
    if (CommonUtils.collectionIsEmpty(genSequences)) {
      return batchExecutor.execute(op, entityToBillMap);
    }

    Map<Long, DynamicObject> billInfos = new HashMap<>(32);

    // All groups are merged into one id-to-bill map, since chains may mix entities; a duplicate id
    // keeps the bill from the last group iterated.
    for (Map<Long, DynamicObject> billMap : entityToBillMap.values()) {
      billInfos.putAll(billMap);
    }
    for (Map.Entry<String, Map<Long, DynamicObject>> billEntry : entityToBillMap.entrySet()) {
      String[] tenantInfo = billEntry.getKey().split("#");
      if (tenantInfo.length > 1) {
        for (Long billId : billEntry.getValue().keySet()) {
          billId2TenantInfo.put(billId, billEntry.getKey());
        }
      }
    }
    return sequenceExecute(op, billInfos);
  }

  /**
   * 
   * @param op 操作名
   * @param billInfos 单据信息（单据Id-单据实体）
   * @return 执行结果
   */
  private BatchOpExecuteResult sequenceExecute(String op, Map<Long, DynamicObject> billInfos) {
    BatchOpExecuteResult result = BatchOpExecuteResult.success(op);
    // Bills not held by any chain are collected here and run as one batch before any round starts.
    List<ExecuteSequence> objQueues = createObjectQueues(billInfos);
    int maxSize = 0;
    Set<Long> remainBillIds = new HashSet<>(billInfos.keySet());
    for (ExecuteSequence queue : objQueues) {
      int size = queue.size();
      if (size > maxSize) {
        maxSize = size;
      }
      remainBillIds.removeAll(queue.getRemainIds());
    }

    if (!remainBillIds.isEmpty()) {
      Map<String, Map<Long, DynamicObject>> execBillInfos = new HashMap<>(16);
      for (Long remainBillId : remainBillIds) {
        DynamicObject remainBillObj = billInfos.get(remainBillId);
        Long billId = DynamicObjectUtil.getPkValue(remainBillObj);
        // A bill is regrouped under its own entity name unless its id was recorded with a
        // tenant-qualified key.
        String billEntityName = remainBillObj.getDataEntityType().getName();
        if (billId2TenantInfo.containsKey(billId)) {
          billEntityName = billId2TenantInfo.get(billId);
        }
        CommonUtils.mapGetMapValue(execBillInfos, billEntityName).put(billId, remainBillObj);
      }
      result.combine(batchExecutor.execute(op, execBillInfos));
    }

    // 按轮询执行
    for (int i = 0; i < maxSize; i++) {
      Map<String, Map<Long, DynamicObject>> execBillInfos = new HashMap<>(16);
      for (ExecuteSequence executeSequence : objQueues) {
        if (executeSequence.isEmpty()) {
          continue;
        }
        DynamicObject billObj = executeSequence.poll();
        Long billId = DynamicObjectUtil.getPkValue(billObj);
        String billEntityName = billObj.getDataEntityType().getName();
        if (billId2TenantInfo.containsKey(billId)) {
          billEntityName = billId2TenantInfo.get(billId);
        }
        CommonUtils.mapGetMapValue(execBillInfos, billEntityName).put(billId, billObj);
      }

      BatchOpExecuteResult roundResult = batchExecutor.execute(op, execBillInfos);
      Set<Long> failedIds = roundResult.getFailedBillMessage().keySet();
      if (!failedIds.isEmpty()) {
        // 清除本轮执行失败的序列
        for (ExecuteSequence executeSequence : objQueues) {
          if (executeSequence.isEmpty()) {
            continue;
          }
          long lastPollId = executeSequence.getLastPollId();
          // A chain is stopped only when the bill it polled in this round is among the failures;
          // chains emptied by this round's poll are skipped.
          if (failedIds.contains(lastPollId)) {
            Set<Long> remainIds = executeSequence.getRemainIds();
            for (Long remainId : remainIds) {
              result.addFailBillMessage(remainId, ModelLang.preBillExecuteFail());
            }
            executeSequence.clear();
          }
        }
      }
      result.combine(roundResult);
    }

    return result;
  }

  /**
   * 创建序列queue
   * 
   * @param billInfos 单据信息
   * @return 序列queue
   */
  private List<ExecuteSequence> createObjectQueues(Map<Long, DynamicObject> billInfos) {
    List<ExecuteSequence> objQueues = new ArrayList<>(16);
    for (List<Long> genSequence : genSequences) {
      ExecuteSequence objQueue = new ExecuteSequence();
      for (Long billId : genSequence) {
        DynamicObject billObj = billInfos.get(billId);
        if (billObj != null) {
          objQueue.add(billObj);
        }
      }

      // Chains with no bill present in billInfos are dropped, so they do not count toward maxSize.
      if (!objQueue.isEmpty()) {
        objQueues.add(objQueue);
      }
    }

    return objQueues;
  }

}
