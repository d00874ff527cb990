package kd.scmc.iscc.ism.model.vs.impl;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;

/**
 *
 * 常量动态对象取值
 * 根据Id先生成模拟数据，加载到的数据可覆盖模拟数据
 *
 */
public class DynaObjDummyConstsValueSetter extends DynaObjConstsValueSetter {

    public DynaObjDummyConstsValueSetter(String entityName, String valueStr){
        super(entityName, valueStr);
        // The placeholder is set first; a later setDynaObj overwrites it when the id was loaded.
        if (StringUtils.isNotEmpty(valueStr)) {
            DynamicObject valueObj = DynamicObjectUtil.buildObject(entityName, Long.valueOf(valueStr));
            setConstsValue(valueObj);
        }
    }

    @Override
    public void setDynaObj(Map<Long, DynamicObject> dynaObjMap) {
        // 加载到的数据才覆盖模拟数据
        if (dynaObjMap.get(getIds().iterator().next()) != null) {
            super.setDynaObj(dynaObjMap);
        }
    }

}
