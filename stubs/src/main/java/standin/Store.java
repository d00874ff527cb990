// Stand-in engine: the in-memory records of every entity, as the host's database.
package standin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;

/**
 * Records per entity, keyed by id. A record is a map of plain values: references hold the
 * referenced id, entries hold lists of row maps, dates are Date objects. Objects handed out are
 * fresh copies; saving writes their values back.
 */
public final class Store {
    /** The records of each tenant: "" is the current tenant, others stand for other tenants. */
    private static final Map<String, Map<String, Map<Object, Map<String, Object>>>> TENANTS = new LinkedHashMap<>();
    private static final ThreadLocal<String> TENANT = new ThreadLocal<>();
    private static long nextId = 1000000L;

    private Store() {
    }

    public static synchronized void clear() {
        TENANTS.clear();
        nextId = 1000000L;
    }

    /** Adds the records of a data file's "data" object. */
    public static synchronized void load(JSONObject data) {
        for (String entity : data.keySet()) {
            MainEntityType type = Meta.get(entity);
            JSONArray rows = data.getJSONArray(entity);
            for (int i = 0; i < rows.size(); i++) {
                Map<String, Object> raw = toRaw(type, rows.getJSONObject(i));
                table(entity).put(raw.get("id"), raw);
            }
        }
        for (String entity : data.keySet()) {
            for (Map<String, Object> raw : table(entity).values()) {
                giveRowIds(Meta.get(entity), raw);
            }
        }
    }

    /** The whole store as a data file's "data" object. */
    public static synchronized JSONObject dump() {
        JSONObject data = new JSONObject(true);
        for (Map.Entry<String, Map<Object, Map<String, Object>>> e : records().entrySet()) {
            JSONArray rows = new JSONArray();
            for (Map<String, Object> raw : e.getValue().values()) {
                rows.add(toJson(raw));
            }
            data.put(e.getKey(), rows);
        }
        return data;
    }

    /** The records of another tenant ("" or null: the current one) as a data file's "data" object. */
    public static synchronized JSONObject dump(String tenant) {
        String was = TENANT.get();
        useTenant(tenant);
        try {
            return dump();
        } finally {
            TENANT.set(was);
        }
    }

    public static synchronized long genId() {
        return nextId++;
    }

    /** Every record of the entity; none for an entity that is not defined. */
    public static synchronized List<DynamicObject> all(String entity) {
        List<DynamicObject> list = new ArrayList<>();
        if (!Meta.isDefined(entity)) {
            return list;
        }
        MainEntityType type = Meta.get(entity);
        for (Map<String, Object> raw : table(entity).values()) {
            list.add(toObject(type, raw, null));
        }
        return list;
    }

    /** The records that pass every filter. */
    public static List<DynamicObject> find(String entity, QFilter[] filters) {
        List<DynamicObject> list = new ArrayList<>();
        for (DynamicObject obj : all(entity)) {
            if (QFilter.testAll(filters, obj, null)) {
                list.add(obj);
            }
        }
        return list;
    }

    public static synchronized DynamicObject load(String entity, Object pk) {
        if (!Meta.isDefined(entity)) {
            return null;
        }
        Map<String, Object> raw = table(entity).get(key(entity, pk));
        return raw == null ? null : toObject(Meta.get(entity), raw, null);
    }

    public static synchronized boolean exists(String entity, Object pk) {
        return table(entity).containsKey(key(entity, pk));
    }

    /** Writes the object's values over the stored record; new records and rows get ids. */
    public static synchronized void save(DynamicObject obj) {
        String entity = obj.getDataEntityType().getName();
        Object pk = obj.getPkValue();
        if (pk == null || Values.toLong(pk) == 0 && !Meta.isTextId(entity)) {
            pk = genId();
            obj.set("id", pk);
        }
        pk = key(entity, pk);
        obj.set("id", pk);
        Map<String, Object> raw = table(entity).get(pk);
        if (raw == null) {
            raw = new LinkedHashMap<>();
            table(entity).put(pk, raw);
        }
        raw.putAll(fromObject(obj));
    }

    public static synchronized void delete(String entity, Object pk) {
        table(entity).remove(key(entity, pk));
    }

    /** The stored key of a primary key value: a Long, or text for text-id entities. */
    public static Object key(String entity, Object pk) {
        pk = Values.plain(pk);
        if (pk == null || Meta.isTextId(entity)) {
            return pk == null ? null : pk.toString();
        }
        return Values.toLong(pk);
    }

    private static Map<Object, Map<String, Object>> table(String entity) {
        Map<Object, Map<String, Object>> t = records().get(entity);
        if (t == null) {
            t = new LinkedHashMap<>();
            records().put(entity, t);
        }
        return t;
    }

    /** The tables of the tenant this thread works in. */
    private static Map<String, Map<Object, Map<String, Object>>> records() {
        String tenant = TENANT.get() == null ? "" : TENANT.get();
        Map<String, Map<Object, Map<String, Object>>> records = TENANTS.get(tenant);
        if (records == null) {
            records = new LinkedHashMap<>();
            TENANTS.put(tenant, records);
        }
        return records;
    }

    /** Makes this thread work in another tenant's records ("" or null: the current tenant's). */
    public static void useTenant(String tenant) {
        TENANT.set(tenant == null || tenant.isEmpty() ? null : tenant);
    }

    /** The tenants other than the current one that hold records. */
    public static synchronized List<String> otherTenants() {
        List<String> tenants = new ArrayList<>();
        for (String tenant : TENANTS.keySet()) {
            if (!tenant.isEmpty()) {
                tenants.add(tenant);
            }
        }
        return tenants;
    }

    private static Map<String, Object> toRaw(EntityType type, JSONObject json) {
        Map<String, Object> raw = new LinkedHashMap<>();
        for (String k : json.keySet()) {
            Prop prop = type.getProperties().get(k);
            Object v = json.get(k);
            if (prop instanceof EntryProp) {
                List<Map<String, Object>> rows = new ArrayList<>();
                JSONArray arr = (JSONArray) v;
                for (int i = 0; arr != null && i < arr.size(); i++) {
                    Map<String, Object> row = toRaw(((EntryProp) prop).getItemType(), arr.getJSONObject(i));
                    row.putIfAbsent("seq", i + 1);
                    rows.add(row);
                }
                raw.put(k, rows);
            } else {
                raw.put(k, convert(prop, v));
            }
        }
        if (raw.containsKey("id")) {
            raw.put("id", Meta.isTextId(type.getName()) ? String.valueOf(raw.get("id")) : Values.toLong(raw.get("id")));
            if (Values.toLong(raw.get("id")) > 0 && Values.toLong(raw.get("id")) >= nextId) {
                nextId = Values.toLong(raw.get("id")) + 1;
            }
        }
        return raw;
    }

    /** Gives every entry row without an id a new one, once all stated ids are known. */
    private static void giveRowIds(EntityType type, Map<String, Object> raw) {
        for (Map.Entry<String, Object> e : raw.entrySet()) {
            Prop prop = type.getProperties().get(e.getKey());
            if (prop instanceof EntryProp) {
                for (Object row : (List<?>) e.getValue()) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> rowRaw = (Map<String, Object>) row;
                    if (rowRaw.get("id") == null) {
                        rowRaw.put("id", genId());
                    }
                    giveRowIds(((EntryProp) prop).getItemType(), rowRaw);
                }
            }
        }
    }

    /** Brings a value to the type of its property (text, Long, Integer, BigDecimal, Boolean, Date). */
    public static Object convert(Prop prop, Object v) {
        if (prop == null || v == null) {
            return v instanceof JSONObject || v instanceof JSONArray ? v.toString() : v;
        }
        switch (prop.getType()) {
            case "long":
                return "".equals(v) ? null : Values.toLong(v);
            case "int":
                return "".equals(v) ? null : (int) Values.toLong(v);
            case "decimal":
                return Values.toDecimal(v);
            case "bool":
                return Values.toBool(v);
            case "date":
                return Values.toDate(v);
            case "ref":
                return "".equals(v) ? null : v;
            default:
                return v instanceof Date ? v : Values.toStr(v);
        }
    }

    private static DynamicObject toObject(EntityType type, Map<String, Object> raw, DynamicObject parent) {
        DynamicObject obj = new DynamicObject(type);
        obj.setParent(parent);
        for (Map.Entry<String, Object> e : raw.entrySet()) {
            Prop prop = type.getProperties().get(e.getKey());
            if (prop instanceof EntryProp) {
                EntityType rowType = ((EntryProp) prop).getItemType();
                DynamicObjectCollection rows = new DynamicObjectCollection(rowType, obj);
                for (Object row : (List<?>) e.getValue()) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> rowRaw = (Map<String, Object>) row;
                    rows.add(toObject(rowType, rowRaw, obj));
                }
                obj.getValues().put(e.getKey(), rows);
            } else {
                obj.getValues().put(e.getKey(), e.getValue());
            }
        }
        return obj;
    }

    private static Map<String, Object> fromObject(DynamicObject obj) {
        Map<String, Object> raw = new LinkedHashMap<>();
        EntityType type = obj.getDataEntityType();
        for (Map.Entry<String, Object> e : obj.getValues().entrySet()) {
            Object v = e.getValue();
            if (v instanceof DynamicObjectCollection) {
                List<Map<String, Object>> rows = new ArrayList<>();
                int seq = 0;
                for (DynamicObject row : (DynamicObjectCollection) v) {
                    seq++;
                    if (Values.toLong(row.getPkValue()) == 0) {
                        row.set("id", genId());
                    }
                    if (row.getValues().get("seq") == null) {
                        row.set("seq", seq);
                    }
                    rows.add(fromObject(row));
                }
                raw.put(e.getKey(), rows);
            } else {
                Prop prop = type == null ? null : type.getProperties().get(e.getKey());
                raw.put(e.getKey(), convert(prop, Values.plain(v)));
            }
        }
        return raw;
    }

    private static JSONObject toJson(Map<String, Object> raw) {
        JSONObject json = new JSONObject(true);
        for (Map.Entry<String, Object> e : raw.entrySet()) {
            Object v = e.getValue();
            if (v instanceof List) {
                JSONArray rows = new JSONArray();
                for (Object row : (List<?>) v) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> rowRaw = (Map<String, Object>) row;
                    rows.add(toJson(rowRaw));
                }
                v = rows;
            } else if (v instanceof Date) {
                v = Values.formatDate((Date) v);
            } else if (v instanceof BigDecimal) {
                BigDecimal d = ((BigDecimal) v).stripTrailingZeros();
                v = d.scale() < 0 ? d.setScale(0) : d;
            }
            json.put(e.getKey(), v);
        }
        return json;
    }

    /** A new object of the entity; a bill starts saved-draft ("A"). */
    public static DynamicObject newObject(String entity) {
        MainEntityType type = Meta.get(entity);
        DynamicObject obj = new DynamicObject(type);
        if (type instanceof BillEntityType) {
            obj.set("billstatus", "A");
        }
        return obj;
    }
}
