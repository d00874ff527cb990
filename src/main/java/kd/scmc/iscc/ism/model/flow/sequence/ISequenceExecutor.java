package kd.scmc.iscc.ism.model.flow.sequence;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.common.result.BatchOpExecuteResult;

/**
 * 批量操作
 */
public interface ISequenceExecutor {

  /**
   * 批量执行操作
   * 
   * @param op 操作名
   * @param entityToBillMap 实体-单据
   * @return 批量操作结果
   */
  BatchOpExecuteResult execute(String op, Map<String, Map<Long, DynamicObject>> entityToBillMap);

}
