package kd.scmc.iscc.ism.model.group.rel.impl;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.iscc.ism.common.consts.billfield.GroupRelConsts;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.model.group.rel.IGroupRelation;

/**
 * 字段分组关系（relationtype = "in"）
 * <p>
 * The group is a field of the data entity itself: the data entity (dataobj) holds the group
 * reference in its field groupkey, for example a material and its material group. The group
 * entity (groupobj) holds the long number in longnumberkey.
 * </p>
 */
public class DataFieldRelation implements IGroupRelation {

    /** 长编码分隔符 */
    private static final String LONG_NUMBER_DLM = ".";

    /** 默认长编码字段 */
    private static final String DEFAULT_LONG_NUMBER_KEY = "longnumber";

    protected static final String DATA_ID = "dataid";

    protected static final String GROUP_ID = "groupid";

    private static final String LONG_NUMBER = "longnumberval";

    private Long id;

    private String dataEntityType;

    private String groupEntityType;

    protected String groupKey;

    private String longNumberKey;

    protected DataFieldRelation() {
    }

    /**
     * 根据数据分组关系（msmod_datagrouprelation）构建
     */
    public static DataFieldRelation build(DynamicObject relationObj) {
        DataFieldRelation relation = new DataFieldRelation();
        relation.init(relationObj);
        return relation;
    }

    protected void init(DynamicObject relationObj) {
        id = DynamicObjectUtil.getPkValue(relationObj);
        dataEntityType = getEntityNumber(relationObj.get(GroupRelConsts.DATA_OBJ));
        groupEntityType = getEntityNumber(relationObj.get(GroupRelConsts.GROUP_OBJ));
        groupKey = relationObj.getString(GroupRelConsts.GROUP_KEY);
        String longNumberKey = relationObj.getString(GroupRelConsts.LONG_NUMBER_KEY);
        this.longNumberKey = StringUtils.isEmpty(longNumberKey) ? DEFAULT_LONG_NUMBER_KEY : longNumberKey;
    }

    @Override
    public Long getId() {
        return id;
    }

    /**
     * 查询数据的直接分组：数据实体的分组字段值
     * <p>
     * Data without a group is left out of the result; a data id whose group field is a
     * multi-value field gets every group, each once.
     * </p>
     */
    @Override
    public Map<Long, List<Long>> getGroupIds(Collection<Long> dataIds) {
        Map<Long, List<Long>> groupIds = new HashMap<>(16);
        if (CommonUtils.collectionIsEmpty(dataIds)) {
            return groupIds;
        }
        for (DynamicObject row : queryGroupRows(dataIds)) {
            Long dataId = toId(row.get(DATA_ID));
            Long groupId = toId(row.get(GROUP_ID));
            if (CommonUtils.idIsNull(dataId) || CommonUtils.idIsNull(groupId)) {
                continue;
            }
            List<Long> groups = CommonUtils.mapGetListValue(groupIds, dataId);
            if (!groups.contains(groupId)) {
                groups.add(groupId);
            }
        }
        return groupIds;
    }

    /**
     * The rows pairing each data id (DATA_ID) with a group id (GROUP_ID): here the group field of
     * the data entity.
     */
    protected DynamicObjectCollection queryGroupRows(Collection<Long> dataIds) {
        if (StringUtils.isEmpty(dataEntityType) || StringUtils.isEmpty(groupKey)) {
            return new DynamicObjectCollection();
        }
        return QueryServiceHelper.query(dataEntityType, "id as " + DATA_ID + ", " + groupKey + " as " + GROUP_ID,
                new QFilter("id", "in", dataIds).toArray());
    }

    /**
     * 查询分组的长编码，没有长编码的分组不在结果中
     */
    @Override
    public Map<Long, String> getGroupLongNumber(Collection<Long> groupIds) {
        Map<Long, String> longNumbers = new HashMap<>(16);
        if (CommonUtils.collectionIsEmpty(groupIds) || StringUtils.isEmpty(groupEntityType)) {
            return longNumbers;
        }
        DynamicObjectCollection rows = QueryServiceHelper.query(groupEntityType,
                "id as " + GROUP_ID + ", " + longNumberKey + " as " + LONG_NUMBER,
                new QFilter("id", "in", groupIds).toArray());
        for (DynamicObject row : rows) {
            Long groupId = toId(row.get(GROUP_ID));
            String longNumber = row.getString(LONG_NUMBER);
            if (CommonUtils.idIsNotNull(groupId) && StringUtils.isNotEmpty(longNumber)) {
                longNumbers.put(groupId, longNumber);
            }
        }
        return longNumbers;
    }

    @Override
    public String getDataEntityType() {
        return dataEntityType;
    }

    @Override
    public String getGroupEntityType() {
        return groupEntityType;
    }

    @Override
    public String getLongNumberDLM() {
        return LONG_NUMBER_DLM;
    }

    /**
     * An entity field holds the entity as a reference (read its number) or as the number text.
     */
    protected static String getEntityNumber(Object entityValue) {
        if (entityValue instanceof DynamicObject) {
            return ((DynamicObject) entityValue).getString("number");
        }
        return entityValue == null ? null : entityValue.toString();
    }

    /**
     * A reference column reads as the referenced id or as the referenced object.
     */
    private static Long toId(Object value) {
        if (value instanceof DynamicObject) {
            return DynamicObjectUtil.getPkValue((DynamicObject) value);
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return null;
    }
}
