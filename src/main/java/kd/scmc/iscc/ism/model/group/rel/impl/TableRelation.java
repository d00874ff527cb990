package kd.scmc.iscc.ism.model.group.rel.impl;

import java.util.Collection;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.iscc.ism.common.consts.billfield.GroupRelConsts;

/**
 * 关系表分组关系（relationtype = "out"）
 * <p>
 * A separate relation entity (relationobj) holds pairs of data and group: its field datakey
 * references the data, its field groupkey the group, so one data object may be in several
 * groups. The group entity (groupobj) holds the long number in longnumberkey.
 * </p>
 */
public class TableRelation extends DataFieldRelation {

    private String relationEntityType;

    private String dataKey;

    private TableRelation() {
    }

    /**
     * 根据数据分组关系（msmod_datagrouprelation）构建
     */
    public static TableRelation build(DynamicObject relationObj) {
        TableRelation relation = new TableRelation();
        relation.init(relationObj);
        return relation;
    }

    @Override
    protected void init(DynamicObject relationObj) {
        super.init(relationObj);
        relationEntityType = getEntityNumber(relationObj.get(GroupRelConsts.RELATION_OBJ));
        dataKey = relationObj.getString(GroupRelConsts.DATA_KEY);
    }

    /**
     * 查询数据的直接分组：关系表中该数据对应的全部分组
     */
    @Override
    protected DynamicObjectCollection queryGroupRows(Collection<Long> dataIds) {
        if (StringUtils.isEmpty(relationEntityType) || StringUtils.isEmpty(dataKey) || StringUtils.isEmpty(groupKey)) {
            return new DynamicObjectCollection();
        }
        return QueryServiceHelper.query(relationEntityType, dataKey + " as " + DATA_ID + ", " + groupKey + " as " + GROUP_ID,
                new QFilter(dataKey, "in", dataIds).toArray());
    }
}
