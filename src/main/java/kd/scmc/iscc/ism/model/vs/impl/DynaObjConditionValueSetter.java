/*
 * Condition setter whose value expressions are ids of objects of one entity type. The constructor
 * gathers those ids, and a caller loads them and passes the map to setDynaObj. getValue then
 * returns the cached object of the first matching row.
 */
package kd.scmc.iscc.ism.model.vs.impl;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.scmc.iscc.ism.model.vs.IDynaObjHandler;

/**
 *
 * 条件动态对象取值类
 *
 */
public class DynaObjConditionValueSetter extends AbstractCondtionValueSetter implements IDynaObjHandler {

    private Set<Long> ids = new HashSet<>(16);
    private String entityType;

    private Map<Long, DynamicObject> dataObjCaches = new HashMap<>();

    public DynaObjConditionValueSetter(MainEntityType conditionEntityType, String entityType, String valueStr){
        super(conditionEntityType, valueStr);
        this.entityType = entityType;

        // This triggers the lazy condition parse inside the constructor; the superclass has
        // already stored the condition entity type that the parse needs.
        Set<String> allValueExprs = getAllValueExprs();
        for (String valueExpr : allValueExprs) {
            if (valueExpr != null) {// 公式为空时，意味着取不到值,过滤掉
                ids.add(Long.valueOf(valueExpr));
            }
        }
    }

    @Override
    protected Object getValueFromExpr(String expression) {
        if (expression == null) {// 公式为空时，取不到值
            return null;
        }
        Long id = Long.valueOf(expression);
        return dataObjCaches.get(id);
    }

    @Override
    public String getEntityType() {
        return this.entityType;
    }

    @Override
    public Collection<Long> getIds() {
        return this.ids;
    }

    @Override
    public void setDynaObj(Map<Long, DynamicObject> dynaObjMap) {
        for (Long id : ids) {
            // Ids absent from the map are cached as null, so matching rows for them yield null,
            // just as they do before this is called.
            dataObjCaches.put(id, dynaObjMap.get(id));
        }
    }

}
