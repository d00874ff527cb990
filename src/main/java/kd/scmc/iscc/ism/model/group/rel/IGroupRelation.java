package kd.scmc.iscc.ism.model.group.rel;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 组维度关系，物料组对维度的关系
 */
public interface IGroupRelation {

    /**
     * 关系id
     * @return
     */
    Long getId();

    /**
     * 获取组id
     * @param dataIds
     * @return key:dataId,value:groupIds
     */
    Map<Long, List<Long>> getGroupIds(Collection<Long> dataIds);

    /**
     * 获取组长编码
     * @param dataIds
     * @return
     */
    Map<Long, String> getGroupLongNumber(Collection<Long> dataIds);

    /**
     * 维度实体编码
     * @return
     */
    String getDataEntityType();

    /**
     * 物料组实体编码
     * @return
     */
    String getGroupEntityType();

    /**
     * 组长编码分隔符
     * @return
     */
    String getLongNumberDLM();
}
