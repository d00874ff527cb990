/*
 * Singleton that runs the operation separately for each key of the map and collects every group's
 * failures into one result. A key with exactly three '#'-separated parts is read as entity, tenant
 * and account and takes the remote path; any other key, including one with two parts, runs locally
 * with the whole key as the entity name.
 */
package kd.scmc.iscc.ism.model.flow.sequence;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.common.result.BatchOpExecuteResult;

/**
 * @Description: 随机序列批量执行
 * 
 */
public class RandomSequenceBatchExecutor extends AbstractSequenceExecutor
{

    private static RandomSequenceBatchExecutor instance = new RandomSequenceBatchExecutor();

    /**
     * 获取实例
     * 
     * @return 实例
     */
    public static RandomSequenceBatchExecutor getInstance() {
        return instance;
    }

    private RandomSequenceBatchExecutor() {
    }

    /**
     * 执行单据集合指定操作
     * 
     * @param op 操作名
     * @param entityToBillMap 实体-单据
     * @return 批量执行结果
     */
    @Override
    public BatchOpExecuteResult execute(String op, Map<String, Map<Long, DynamicObject>> entityToBillMap) {
        // Groups run one after another into this shared result, so a failing group does not stop
        // the ones after it.
        BatchOpExecuteResult result = BatchOpExecuteResult.success(op);
        for(Map.Entry<String, Map<Long, DynamicObject>> entryEntity :entityToBillMap.entrySet()) {
            String billEntity = entryEntity.getKey();
            Map<Long, DynamicObject> billInfos = entryEntity.getValue();
            // 键格式为 实体名#租户id#账套id 时走远程调用
            String[] tenantInfo = billEntity.split("#");
            if (tenantInfo.length == 3) {
                executeOp(tenantInfo[1],tenantInfo[2],op,tenantInfo[0],billInfos,result);
            } else {
                executeOp(op, billEntity, billInfos,result);
            }
        }

        return result;
    }

}
