/*
 * Collects from group match condition records. Each entry in "gmatchconditions" adds its dimension
 * key as a bill model field to resolve, and adds its JSON list of group ids under the group entity
 * number of its relation. After all records are read, collectData resolves the bill model values
 * for those keys into data ids. create only attaches the checker, so no setup step is needed
 * before collect.
 */
package kd.scmc.iscc.ism.model.group.rel.collect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.scmc.iscc.ism.business.helper.CtrlInfoChecker;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;

/**
 * 维度条件收集器
 */
public class GroupConditionCollector extends AbstractDataCollector {

    private GroupConditionCollector() {
    }

    public static GroupConditionCollector create(CtrlInfoChecker checker) {
        GroupConditionCollector collector = new GroupConditionCollector();
        collector.setChecker(checker);
        return collector;
    }

    /**
     * Has no empty check: empty records add no fields, and collectData then uses only fields added
     * by earlier calls.
     */
    @Override
    public void collect(Collection<SettleBillModel> models, Collection<DynamicObject> dynaObjs) {
        // 收集维度字段
        Set<String> dimField = new HashSet<String>(16);
        for (DynamicObject groupConditionObj : dynaObjs) {
            DynamicObjectCollection groupEntries = groupConditionObj.getDynamicObjectCollection("gmatchconditions");

            for (DynamicObject entry : groupEntries) {
                // 维度字段
                String dimKey = entry.getString("gconditiondimkey");
                dimField.add(dimKey);

                // 获取组
                String conditionValueStr = entry.getString("gconditionvaluestr_tag");
                // Parsed the same way as in the condition expression, so non-numeric elements
                // throw NumberFormatException.
                List<?> list = SerializationUtils.fromJsonStringToList(conditionValueStr, Object.class);
                List<Long> groupIds = new ArrayList<Long>(list.size());
                for (Object groupId : list) {
                    groupIds.add(Long.valueOf(String.valueOf(groupId)));
                }

                // 物料组实体编码
                DynamicObject relObj = entry.getDynamicObject("grouprelation");
                String groupEntity = relObj.getString("groupobj.number");

                CommonUtils.mapGetSetValue(this.getGroupIdsMap(), groupEntity).addAll(groupIds);
            }
        }

        // Fields are added only after every record has been read, and they stay registered for
        // later calls.
        this.getModelDataFields().addAll(dimField);
        super.collectData(models);
    }

}
