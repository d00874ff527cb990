package kd.scmc.iscc.ism.common.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 通用工具类：集合、Map、主键判空及字符串拼接
 * <p>
 * Every emptiness check is null-safe: a null array, collection or map counts as empty.
 * </p>
 */
public class CommonUtils {

    /**
     * Separator used by {@link #transToStr(Collection)}. The joined text is used as a select-field
     * list for queries, so it must stay a plain comma.
     */
    private static final String DEFAULT_SEPARATOR = ",";

    private CommonUtils() {
    }

    /**
     * 数组是否为空
     */
    public static boolean arrayIsEmpty(Object[] arr) {
        return arr == null || arr.length == 0;
    }

    /**
     * 数组是否不为空
     */
    public static boolean arrayIsNotEmpty(Object[] arr) {
        return !arrayIsEmpty(arr);
    }

    /**
     * 集合是否为空
     */
    public static boolean collectionIsEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    /**
     * 集合是否不为空
     */
    public static boolean collectionIsNotEmpty(Collection<?> c) {
        return !collectionIsEmpty(c);
    }

    /**
     * Map是否为空
     */
    public static boolean mapIsEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    /**
     * Map是否不为空
     */
    public static boolean mapIsNotEmpty(Map<?, ?> m) {
        return !mapIsEmpty(m);
    }

    /**
     * 主键是否为空
     * <p>
     * An id counts as unset when it is null or 0, because an empty reference or an empty id text
     * is read as 0.
     * </p>
     */
    public static boolean idIsNull(Long id) {
        return id == null || id.longValue() == 0L;
    }

    /**
     * 主键是否不为空，与 {@link #idIsNull(Long)} 相反
     */
    public static boolean idIsNotNull(Long id) {
        return !idIsNull(id);
    }

    /**
     * 对象是否为空
     */
    public static boolean isNull(Object o) {
        return o == null;
    }

    /**
     * 取Map中的List值，不存在时创建并放入
     * <p>
     * Returns the list already stored under the key, or puts a new empty ArrayList there and
     * returns it, so callers can add to the result directly.
     * </p>
     */
    public static <K, V> List<V> mapGetListValue(Map<K, List<V>> map, K key) {
        List<V> value = map.get(key);
        if (value == null) {
            value = new ArrayList<>(16);
            map.put(key, value);
        }
        return value;
    }

    /**
     * 取Map中的Set值，不存在时创建（HashSet）并放入
     */
    public static <K, V> Set<V> mapGetSetValue(Map<K, Set<V>> map, K key) {
        Set<V> value = map.get(key);
        if (value == null) {
            value = new HashSet<>(16);
            map.put(key, value);
        }
        return value;
    }

    /**
     * 取Map中的Map值，不存在时创建（HashMap）并放入
     */
    public static <K, K2, V> Map<K2, V> mapGetMapValue(Map<K, Map<K2, V>> map, K key) {
        Map<K2, V> value = map.get(key);
        if (value == null) {
            value = new HashMap<>(16);
            map.put(key, value);
        }
        return value;
    }

    /**
     * 取Map中的Map值，不存在时创建（LinkedHashMap，保持插入顺序）并放入
     */
    public static <K, K2, V> Map<K2, V> mapGetLinkedMapValue(Map<K, Map<K2, V>> map, K key) {
        Map<K2, V> value = map.get(key);
        if (value == null) {
            value = new LinkedHashMap<>(16);
            map.put(key, value);
        }
        return value;
    }

    /**
     * 字符串集合以逗号拼接，例如 ["id", "billno"] 得到 "id,billno"
     */
    public static String transToStr(Collection<String> c) {
        return transToStr(c, DEFAULT_SEPARATOR);
    }

    /**
     * 字符串集合以指定分隔符拼接
     * <p>
     * A null or empty collection gives "". Null or empty items are skipped, so they leave no
     * doubled separator; a null separator counts as "".
     * </p>
     */
    public static String transToStr(Collection<String> c, String separator) {
        if (collectionIsEmpty(c)) {
            return "";
        }
        String sep = separator == null ? "" : separator;
        StringBuilder sb = new StringBuilder();
        for (String item : c) {
            if (item == null || item.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(sep);
            }
            sb.append(item);
        }
        return sb.toString();
    }
}
