/*
 * Lets a value setter name the entity type and ids it needs, then receive the loaded objects.
 */
package kd.scmc.iscc.ism.model.vs;

import java.util.Collection;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 目标单据取值
 *
 */
public interface IDynaObjHandler {

    /** 相关实体类型 */
    String getEntityType();

    /** 相关单据id */
    Collection<Long> getIds();

    void setDynaObj(Map<Long, DynamicObject> dynaObjMap);

}
