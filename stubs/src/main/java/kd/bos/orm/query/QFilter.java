// Stand-in for the host platform's QFilter, written from this project's calls.
package kd.bos.orm.query;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import standin.Values;
import standin.expr.Expr;
import standin.expr.FilterText;

/**
 * A condition (property path, operator, value), joined left to right with further and/or parts.
 * A path into an entry matches when any row matches, or the bound row when a query binds one.
 */
public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp == null ? "=" : cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter and(String property, String cp, Object value) {
        nests.add(new Object[]{"and", new QFilter(property, cp, value)});
        return this;
    }

    public QFilter or(QFilter filter) {
        nests.add(new Object[]{"or", filter});
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /** True when every filter holds on the object (a null array holds). */
    public static boolean testAll(QFilter[] filters, DynamicObject obj, Map<String, DynamicObject> bound) {
        // The platform's QFilter is turned into a database query and has no evaluator like this
        // one. This stub instead tests each record in Java, so its results follow the rules of
        // test and values below, not SQL.
        if (filters != null) {
            for (QFilter f : filters) {
                if (f != null && !f.test(obj, bound)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Evaluates the filter on a record; bound gives the current row of an entry, if any. */
    public boolean test(DynamicObject obj, Map<String, DynamicObject> bound) {
        boolean result = testSelf(obj, bound);
        for (Object[] nest : nests) {
            boolean other = ((QFilter) nest[1]).test(obj, bound);
            result = "and".equals(nest[0]) ? result && other : result || other;
        }
        return result;
    }

    /** The property names this filter and its parts read. */
    public List<String> getProperties() {
        List<String> names = new ArrayList<>();
        names.add(property);
        for (Object[] nest : nests) {
            names.addAll(((QFilter) nest[1]).getProperties());
        }
        return names;
    }

    private boolean testSelf(DynamicObject obj, Map<String, DynamicObject> bound) {
        List<Object> found = values(obj, property, bound);
        boolean negative = cp.startsWith("not ") || "!=".equals(cp) || "<>".equals(cp) || "is not null".equals(cp);
        for (Object v : found) {
            boolean hit = compare(v);
            if (negative ? !hit : hit) {
                return !negative;
            }
        }
        return negative;
    }

    /** The positive test of one value: "!=" and "not ..." are answered as the opposite of it. */
    private boolean compare(Object v) {
        switch (cp) {
            case "=":
            case "==":
            case "!=":
            case "<>":
                return Values.same(v, value);
            case "in":
            case "not in":
                for (Object item : items()) {
                    if (Values.same(v, item)) {
                        return true;
                    }
                }
                return false;
            case "is null":
            case "is not null":
                return v == null || "".equals(v);
            case "like":
            case "not like":
                return v != null && Expr.like(Values.toStr(v), String.valueOf(value));
            default:
                if (v == null || value == null) {
                    return false;
                }
                int c = Values.compare(v, value);
                switch (cp) {
                    case ">":
                        return c > 0;
                    case ">=":
                        return c >= 0;
                    case "<":
                        return c < 0;
                    case "<=":
                        return c <= 0;
                    default:
                        throw new IllegalArgumentException("Unknown operator " + cp);
                }
        }
    }

    private List<Object> items() {
        List<Object> list = new ArrayList<>();
        if (value instanceof Collection) {
            list.addAll((Collection<?>) value);
        } else if (value != null && value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                list.add(Array.get(value, i));
            }
        } else {
            list.add(value);
        }
        return list;
    }

    /** Every value a dotted path reaches from the object; references give their primary key. */
    public static List<Object> values(DynamicObject obj, String path, Map<String, DynamicObject> bound) {
        if (obj.getValues().containsKey(path)) {
            return Arrays.asList(Values.plain(obj.get(path)));
        }
        if (path.matches("\\d+")) {
            return Arrays.<Object>asList(Long.valueOf(path));
        }
        List<Object> current = new ArrayList<>();
        current.add(obj);
        String[] parts = path.split("\\.");
        for (int i = 0; i < parts.length; i++) {
            List<Object> next = new ArrayList<>();
            for (Object cur : current) {
                if (!(cur instanceof DynamicObject)) {
                    continue;
                }
                Object v = ((DynamicObject) cur).get(parts[i]);
                if (v instanceof DynamicObjectCollection) {
                    DynamicObject row = bound == null ? null : bound.get(parts[i]);
                    if (row != null) {
                        next.add(row);
                    } else {
                        next.addAll((DynamicObjectCollection) v);
                    }
                } else {
                    next.add(v);
                }
            }
            current = next;
        }
        List<Object> result = new ArrayList<>();
        for (Object v : current) {
            result.add(Values.plain(v));
        }
        return result;
    }

    /** The condition as expression text that BOSExpression and FormulaEngine read. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (!nests.isEmpty()) {
            sb.append('(');
        }
        sb.append(property).append(' ');
        if (cp.startsWith("is ")) {
            sb.append(cp);
        } else if (cp.endsWith("in")) {
            sb.append(cp).append(" (");
            List<Object> list = items();
            for (int i = 0; i < list.size(); i++) {
                sb.append(i > 0 ? "," : "").append(literal(list.get(i)));
            }
            sb.append(')');
        } else {
            sb.append(cp).append(' ').append(literal(value));
        }
        for (Object[] nest : nests) {
            sb.append(' ').append(nest[0]).append(' ').append(nest[1]);
        }
        if (!nests.isEmpty()) {
            sb.append(')');
        }
        return sb.toString();
    }

    private static String literal(Object v) {
        v = Values.plain(v);
        return FilterText.literal(v instanceof Date ? Values.formatDate((Date) v) : v);
    }
}
