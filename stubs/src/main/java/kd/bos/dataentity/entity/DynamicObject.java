// Stand-in for the host platform's DynamicObject, written from this project's calls.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.entity.EntityType;
import kd.bos.entity.property.BasedataProp;
import standin.EntryProp;
import standin.Prop;
import standin.Store;
import standin.Values;

/**
 * A record, an entry row or a query row. Values are kept by property name; a reference may hold
 * the referenced id until it is read, and is then loaded from the store.
 */
public class DynamicObject {
    private final EntityType type;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private Object parent;

    public DynamicObject(EntityType type) {
        this.type = type;
    }

    public DynamicObject(EntityType type, Object pk) {
        this(type);
        values.put("id", pk);
    }

    /** The values this object holds, by property name (engine use). */
    public Map<String, Object> getValues() {
        return values;
    }

    public void setParent(Object parent) {
        this.parent = parent;
    }

    public Object getParent() {
        return parent;
    }

    public EntityType getDataEntityType() {
        return type;
    }

    public EntityType getDynamicObjectType() {
        return type;
    }

    public Object getPkValue() {
        return values.get("id");
    }

    public Object get(String propName) {
        if (values.containsKey(propName)) {
            return read(propName);
        }
        Prop prop = type == null ? null : type.getProperties().get(propName);
        if (prop instanceof EntryProp) {
            DynamicObjectCollection rows = new DynamicObjectCollection(((EntryProp) prop).getItemType(), this);
            values.put(propName, rows);
            return rows;
        }
        int dot = propName.indexOf('.');
        if (dot > 0) {
            Object head = get(propName.substring(0, dot));
            if (head instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = (DynamicObjectCollection) head;
                head = rows.isEmpty() ? null : rows.get(0);
            }
            return head instanceof DynamicObject ? ((DynamicObject) head).get(propName.substring(dot + 1)) : null;
        }
        return null;
    }

    private Object read(String propName) {
        Object v = values.get(propName);
        Prop prop = type == null ? null : type.getProperties().get(propName);
        if (prop instanceof BasedataProp && v != null && !(v instanceof DynamicObject)) {
            DynamicObject ref = Store.load(((BasedataProp) prop).getBaseEntityId(), v);
            if (ref != null) {
                values.put(propName, ref);
            }
            return ref;
        }
        return v;
    }

    public void set(String propName, Object value) {
        values.put(propName, value);
    }

    public String getString(String propName) {
        return Values.toStr(values.containsKey(propName) ? values.get(propName) : get(propName));
    }

    public BigDecimal getBigDecimal(String propName) {
        BigDecimal d = Values.toDecimal(get(propName));
        return d == null ? BigDecimal.ZERO : d;
    }

    public boolean getBoolean(String propName) {
        return Values.toBool(get(propName));
    }

    public Date getDate(String propName) {
        return Values.toDate(get(propName));
    }

    public int getInt(String propName) {
        return (int) Values.toLong(get(propName));
    }

    public long getLong(String propName) {
        return Values.toLong(get(propName));
    }

    public DynamicObject getDynamicObject(String propName) {
        Object v = get(propName);
        return v instanceof DynamicObject ? (DynamicObject) v : null;
    }

    public DynamicObjectCollection getDynamicObjectCollection(String propName) {
        Object v = get(propName);
        return v instanceof DynamicObjectCollection ? (DynamicObjectCollection) v : null;
    }

    @Override
    public String toString() {
        return (type == null ? "?" : type.getName()) + values;
    }
}
