// Stand-in for the host platform's FilterInfo, written from this project's calls.
package kd.bos.entity.report;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import standin.Values;

public class FilterInfo {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String name, Object value) { values.put(name, value); }

    public Object getValue(String name) { return values.get(name); }

    public String getString(String name) { return Values.toStr(values.get(name)); }

    public int getInt(String name) { return (int) Values.toLong(values.get(name)); }

    public long getLong(String name) { return Values.toLong(values.get(name)); }

    public boolean getBoolean(String name) { return Values.toBool(values.get(name)); }

    public BigDecimal getBigDecimal(String name) { return Values.toDecimal(values.get(name)); }

    public Date getDate(String name) { return Values.toDate(values.get(name)); }

    public DynamicObject getDynamicObject(String name) { return (DynamicObject) values.get(name); }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) values.get(name);
    }
}
