// Stand-in engine: conversions between the value types the store and the objects hold.
package standin;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import standin.expr.Expr;

public final class Values {

    private Values() {
    }

    /** A reference stands for its primary key; other values stay as they are. */
    public static Object plain(Object v) {
        if (v instanceof DynamicObject) {
            return ((DynamicObject) v).getPkValue();
        }
        if (v instanceof ILocaleString) {
            return ((ILocaleString) v).getLocaleValue();
        }
        return v;
    }

    public static String toStr(Object v) {
        v = plain(v);
        if (v == null) {
            return null;
        }
        if (v instanceof BigDecimal) {
            return ((BigDecimal) v).toPlainString();
        }
        if (v instanceof Date) {
            return formatDate((Date) v);
        }
        return v.toString();
    }

    public static BigDecimal toDecimal(Object v) {
        v = plain(v);
        if (v == null || "".equals(v)) {
            return null;
        }
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        if (v instanceof Date) {
            return BigDecimal.valueOf(((Date) v).getTime());
        }
        try {
            return new BigDecimal(v.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static long toLong(Object v) {
        BigDecimal d = toDecimal(v);
        return d == null ? 0L : d.longValue();
    }

    public static boolean toBool(Object v) {
        v = plain(v);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).doubleValue() != 0;
        }
        return v != null && ("true".equalsIgnoreCase(v.toString().trim()) || "1".equals(v.toString().trim()));
    }

    public static Date toDate(Object v) {
        v = plain(v);
        if (v == null || v instanceof Date) {
            return (Date) v;
        }
        if (v instanceof Number) {
            return new Date(((Number) v).longValue());
        }
        return parseDate(v.toString());
    }

    public static Date parseDate(String text) {
        String s = text.trim();
        if (s.isEmpty()) {
            return null;
        }
        String pattern = s.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        try {
            return new SimpleDateFormat(pattern).parse(s.length() > 10 ? s.replace('T', ' ') : s);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatDate(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    /** Comparison used by filters and sorting: the expression evaluator's, on primary keys for references. */
    public static int compare(Object a, Object b) {
        return Expr.compare(plain(a), plain(b));
    }

    public static boolean same(Object a, Object b) {
        return Expr.equal(plain(a), plain(b));
    }
}
