// Part of the stand-in for the host platform (not the host's code): turns this project's
// filter-condition JSON into the condition text that Expr reads. Used by the stand-in of FilterBuilder.
package standin.expr;

import java.math.BigDecimal;
import java.util.Locale;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Filter-condition JSON:
 * <pre>
 * {"filterRow":[{"fieldName":"billstatus","compareType":"=","value":["C"],
 *                "leftBracket":"(","rightBracket":")","logic":"and"}, ...]}
 * </pre>
 * compareType: = != &lt;&gt; &gt; &gt;= &lt; &lt;= in "not in" like "not like" "is null" "is not null".
 * value: a JSON array (first element for scalar operators, all for in / not in, ignored for the null
 * checks). logic ("and"/"or", default "and") joins a row to the previous row. The example row gives
 * {@code (billstatus = 'C')}. A null or blank text, or one without rows, gives "".
 */
public final class FilterText {

    private FilterText() {
    }

    public static String toScript(String filterCondition) {
        if (filterCondition == null || filterCondition.trim().isEmpty()) {
            return "";
        }
        Object parsed = JSON.parse(filterCondition);
        JSONArray rows;
        if (parsed instanceof JSONArray) {
            rows = (JSONArray) parsed;
        } else if (parsed instanceof JSONObject) {
            rows = ((JSONObject) parsed).getJSONArray("filterRow");
        } else {
            throw new IllegalArgumentException("Not a filter condition: " + filterCondition);
        }
        if (rows == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rows.size(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (i > 0) {
                String logic = row.getString("logic");
                boolean or = logic != null
                        && ("or".equalsIgnoreCase(logic.trim()) || "||".equals(logic.trim()));
                out.append(or ? " or " : " and ");
            }
            out.append(only(row.getString("leftBracket"), '('));
            out.append(condition(row));
            out.append(only(row.getString("rightBracket"), ')'));
        }
        return out.toString();
    }

    private static String condition(JSONObject row) {
        String field = row.getString("fieldName");
        if (field == null || field.trim().isEmpty()) {
            throw new IllegalArgumentException("Filter row without fieldName: " + row.toJSONString());
        }
        field = field.trim();
        String cp = row.getString("compareType");
        cp = cp == null ? "=" : cp.trim().toLowerCase(Locale.ROOT).replaceAll("\\s+", " ");
        Object v = row.get("value");
        JSONArray values = v instanceof JSONArray ? (JSONArray) v : new JSONArray();
        if (v != null && !(v instanceof JSONArray)) {
            values.add(v);
        }
        switch (cp) {
            case "is null":
            case "null":
                return field + " is null";
            case "is not null":
            case "not null":
                return field + " is not null";
            case "in":
            case "not in":
                StringBuilder list = new StringBuilder();
                for (int i = 0; i < values.size(); i++) {
                    if (i > 0) {
                        list.append(", ");
                    }
                    list.append(literal(values.get(i)));
                }
                return field + " " + cp + " (" + list + ")";
            case "==":
                cp = "=";
                break;
            case "=":
            case "!=":
            case "<>":
            case ">":
            case ">=":
            case "<":
            case "<=":
            case "like":
            case "not like":
                break;
            default:
                throw new IllegalArgumentException("Unknown compareType '" + cp + "' in filter row: "
                        + row.toJSONString());
        }
        return field + " " + cp + " " + literal(values.isEmpty() ? null : values.get(0));
    }

    /** A value as condition text: numbers plain, text quoted (' doubled), booleans and null as words. */
    public static String literal(Object v) {
        if (v == null) {
            return "null";
        }
        if (v instanceof Boolean) {
            return v.toString();
        }
        if (v instanceof BigDecimal) {
            return ((BigDecimal) v).toPlainString();
        }
        if (v instanceof Double || v instanceof Float) {
            double d = ((Number) v).doubleValue();
            return Double.isNaN(d) || Double.isInfinite(d) ? "null" : new BigDecimal(v.toString()).toPlainString();
        }
        if (v instanceof Number) {
            return v.toString();
        }
        return "'" + v.toString().replace("'", "''") + "'";
    }

    private static String only(String s, char keep) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == keep) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
