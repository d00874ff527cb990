package kd.scmc.iscc.ism.common.model.mapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 动态对象缓存服务
 * <p>
 * A per-request cache of complete objects by entity number and primary key. Objects are loaded
 * whole, so every field and reference of a cached object can be read. Ids that were looked up
 * but do not exist are remembered as missing and not queried again.
 * </p>
 */
public class DynamicObjectCacheMapper {

    /**
     * key: 实体编码, value: 主键与对象（不存在的主键对应null）
     */
    private Map<String, Map<Object, DynamicObject>> cache = new HashMap<>(16);

    public DynamicObjectCacheMapper() {
    }

    /**
     * 获取缓存对象，不在缓存中时加载
     * <p>
     * Returns null for an unset id (null, 0 or empty text) and for an id with no object.
     * </p>
     */
    public DynamicObject get(String entityNumber, Object id) {
        Object pk = normalizeId(id);
        if (pk == null || StringUtils.isEmpty(entityNumber)) {
            return null;
        }
        Map<Object, DynamicObject> entityCache = getEntityCache(entityNumber);
        if (!entityCache.containsKey(pk)) {
            doLoad(entityNumber, Collections.singletonList(pk));
        }
        return entityCache.get(pk);
    }

    /**
     * 批量预加载对象，已缓存的不再加载
     */
    public void load(String entityNumber, Collection<?> ids) {
        if (StringUtils.isEmpty(entityNumber) || ids == null || ids.isEmpty()) {
            return;
        }
        Map<Object, DynamicObject> entityCache = getEntityCache(entityNumber);
        List<Object> needLoadIds = new ArrayList<>(ids.size());
        for (Object id : ids) {
            Object pk = normalizeId(id);
            if (pk != null && !entityCache.containsKey(pk) && !needLoadIds.contains(pk)) {
                needLoadIds.add(pk);
            }
        }
        doLoad(entityNumber, needLoadIds);
    }

    /**
     * 批量预加载对象，与 {@link #load(String, Collection)} 相同
     */
    public void loadCollection(String entityNumber, Collection<?> ids) {
        load(entityNumber, ids);
    }

    /**
     * All ids are loaded in one call. Each requested id is cached, with null when nothing was
     * found for it.
     */
    private void doLoad(String entityNumber, List<Object> pks) {
        if (pks.isEmpty()) {
            return;
        }
        Map<Object, DynamicObject> loaded = BusinessDataServiceHelper.loadFromCache(pks.toArray(), entityNumber);
        Map<Object, DynamicObject> loadedByPk = new HashMap<>(loaded.size());
        for (DynamicObject obj : loaded.values()) {
            if (obj != null) {
                loadedByPk.put(normalizeId(obj.getPkValue()), obj);
            }
        }
        Map<Object, DynamicObject> entityCache = getEntityCache(entityNumber);
        for (Object pk : pks) {
            entityCache.put(pk, loadedByPk.get(pk));
        }
    }

    private Map<Object, DynamicObject> getEntityCache(String entityNumber) {
        Map<Object, DynamicObject> entityCache = cache.get(entityNumber);
        if (entityCache == null) {
            entityCache = new HashMap<>(64);
            cache.put(entityNumber, entityCache);
        }
        return entityCache;
    }

    /**
     * Numbers become Longs, so an int, a long and a Long id find the same entry. Null, 0 and
     * empty text give null; other text stays as it is.
     */
    private static Object normalizeId(Object id) {
        if (id == null) {
            return null;
        }
        if (id instanceof Number) {
            long value = ((Number) id).longValue();
            return value == 0L ? null : Long.valueOf(value);
        }
        String text = id.toString().trim();
        if (text.isEmpty()) {
            return null;
        }
        return text;
    }
}
