// Stand-in for the host platform's BusinessDataServiceHelper, written from this project's calls.
package kd.bos.servicehelper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.orm.query.QFilter;
import standin.Query;
import standin.Store;

/** Whole records from the store (the select lists only narrow what callers read). */
public class BusinessDataServiceHelper {

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        return Store.find(entityName, filters).toArray(new DynamicObject[0]);
    }

    /**
     * Like every loadFromCache variant below, this one reads the store on each call and keeps no
     * cache, unlike the host platform's helper, which serves these loads from its cache.
     */
    public static Map<Object, DynamicObject> loadFromCache(Object[] pkIds, String entityName) {
        Map<Object, DynamicObject> result = new LinkedHashMap<>();
        for (Object pk : pkIds) {
            DynamicObject obj = Store.load(entityName, pk);
            if (obj != null) {
                result.put(obj.getPkValue(), obj);
            }
        }
        return result;
    }

    public static Map<Object, DynamicObject> loadFromCache(String entityName, QFilter[] filters) {
        return byPk(Store.find(entityName, filters));
    }

    public static Map<Object, DynamicObject> loadFromCache(String entityName, String selectProperties, QFilter[] filters) {
        return byPk(Store.find(entityName, filters));
    }

    public static Map<Object, DynamicObject> loadFromCache(String entityName, String selectProperties, QFilter[] filters,
                                                           String orderBy) {
        List<DynamicObject> found = Store.find(entityName, filters);
        Query.sort(found, orderBy);
        return byPk(found);
    }

    /** References are read from the store when a caller reads them, so nothing is left to fill. */
    public static void loadRefence(Object[] dataEntities, IDataEntityType type) {
    }

    public static DynamicObject loadSingle(Object pk, String entityName) {
        return Store.load(entityName, pk);
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entityName) {
        return Store.load(entityName, pk);
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entityName, String selectProperties) {
        return Store.load(entityName, pk);
    }

    public static DynamicObject newDynamicObject(String entityName) {
        return Store.newObject(entityName);
    }

    private static Map<Object, DynamicObject> byPk(List<DynamicObject> list) {
        Map<Object, DynamicObject> result = new LinkedHashMap<>();
        for (DynamicObject obj : list) {
            result.put(obj.getPkValue(), obj);
        }
        return result;
    }
}
