package kd.scmc.iscc.ism.model.group.rel.collect;

import java.util.Collection;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;

/**
 * 收集器接口
 */
public interface IGroupDataCollector {

    /**
     * 是否包含对组的依赖
     * @return
     */
    boolean isContainGroup();

    /**
     * 收集, 交叉收集不同类型
     * @param models
     * @param dynaObjs
     */
    void collect(Collection<SettleBillModel> models, Collection<DynamicObject> dynaObjs);

    /**
     * 获取dataid
     * @return
     */
    Set<Long> getDataIds(String entityType);

    /**
     * 获取物料组ids
     * @return
     */
    Set<Long> getGroupIds(String entityType);
}
