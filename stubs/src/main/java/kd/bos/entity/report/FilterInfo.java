// Stand-in for the host platform's FilterInfo, written from this project's calls.
package kd.bos.entity.report;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class FilterInfo {
    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

    private final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String name, Object value) { values.put(name, value); }

    public Object getValue(String name) { return values.get(name); }

    public String getString(String name) {
        Object v = values.get(name);
        return v == null ? null : String.valueOf(v);
    }

    public int getInt(String name) {
        Object v = values.get(name);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        String s = text(v);
        return s == null ? 0 : new BigDecimal(s).intValue();
    }

    public long getLong(String name) {
        Object v = values.get(name);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        String s = text(v);
        return s == null ? 0L : new BigDecimal(s).longValue();
    }

    public boolean getBoolean(String name) {
        Object v = values.get(name);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).doubleValue() != 0;
        }
        String s = text(v);
        return s != null && ("true".equalsIgnoreCase(s) || "1".equals(s));
    }

    public BigDecimal getBigDecimal(String name) {
        Object v = values.get(name);
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        String s = text(v);
        return s == null ? null : new BigDecimal(s);
    }

    public Date getDate(String name) {
        Object v = values.get(name);
        if (v instanceof Date) {
            return (Date) v;
        }
        if (v instanceof Number) {
            return new Date(((Number) v).longValue());
        }
        String s = text(v);
        if (s == null) {
            return null;
        }
        for (String pattern : DATE_PATTERNS) {
            try {
                return new SimpleDateFormat(pattern).parse(s);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        throw new IllegalArgumentException("not a date: " + s);
    }

    public DynamicObject getDynamicObject(String name) { return (DynamicObject) values.get(name); }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) values.get(name);
    }

    /** Trimmed text of a value, or null when the value is null or blank. */
    private static String text(Object v) {
        if (v == null) {
            return null;
        }
        String s = String.valueOf(v).trim();
        return s.isEmpty() ? null : s;
    }
}
