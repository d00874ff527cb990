/*
 * Constant setter for one object of a given entity type. The value string is the object's id,
 * getIds reports it for loading, and setDynaObj stores the loaded object as the constant.
 */
package kd.scmc.iscc.ism.model.vs.impl;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.scmc.iscc.ism.model.vs.IDynaObjHandler;

/**
 *
 * 常量动态对象取值
 *
 */
public class DynaObjConstsValueSetter extends AbstractConstsValueSetter implements IDynaObjHandler {

    /**
     * The id stays 0 when the value string is empty, and getIds then reports 0.
     */
    private Long id = 0l;
    private String entityType;

    public DynaObjConstsValueSetter(String entityType, String valueStr) {
        super(valueStr);
        this.entityType = entityType;

        if (StringUtils.isNotEmpty(valueStr)) {
            this.id = Long.valueOf(valueStr);
        }
    }

    @Override
    public String getEntityType() {
        return this.entityType;
    }

    @Override
    public Collection<Long> getIds() {
        return Collections.singletonList(id);
    }

    @Override
    public void setDynaObj(Map<Long, DynamicObject> dynaObjMap) {
        setConstsValue(dynaObjMap.get(id));

    }

}
