// Stand-in engine: flat queries over the store, as the host's query service gives them.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityType;
import kd.bos.orm.query.QFilter;

/**
 * Rows keyed by the select names ("a, b.c, x as y, 'text' as z"). When a selected path or a filter
 * goes into an entry, there is one row per matching entry row.
 */
public final class Query {

    private Query() {
    }

    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters, String orderBy) {
        EntityType type = Meta.isDefined(entity) ? Meta.get(entity) : new EntityType(entity);
        List<String[]> items = parseSelect(selectFields);
        String entryKey = null;
        List<String> paths = new ArrayList<>();
        for (String[] item : items) {
            paths.add(item[0]);
        }
        if (filters != null) {
            for (QFilter f : filters) {
                if (f != null) {
                    paths.addAll(f.getProperties());
                }
            }
        }
        for (String path : paths) {
            String head = path.split("\\.")[0];
            if (type.getProperties().get(head) instanceof EntryProp) {
                entryKey = head;
                break;
            }
        }
        List<DynamicObject> records = Store.all(entity);
        sort(records, orderBy);
        EntityType rowType = new EntityType(entity);
        DynamicObjectCollection result = new DynamicObjectCollection(rowType, null);
        for (DynamicObject obj : records) {
            List<DynamicObject> rows = new ArrayList<>();
            if (entryKey == null) {
                rows.add(null);
            } else {
                rows.addAll(obj.getDynamicObjectCollection(entryKey));
            }
            for (DynamicObject row : rows) {
                Map<String, DynamicObject> bound = new HashMap<>();
                if (row != null) {
                    bound.put(entryKey, row);
                }
                if (!QFilter.testAll(filters, obj, bound)) {
                    continue;
                }
                DynamicObject out = new DynamicObject(rowType);
                for (String[] item : items) {
                    Object v;
                    if (item[0].startsWith("'")) {
                        v = item[0].substring(1, item[0].length() - 1);
                    } else {
                        List<Object> found = QFilter.values(obj, item[0], bound);
                        v = found.isEmpty() ? null : found.get(0);
                    }
                    out.set(item[1], v);
                }
                result.add(out);
            }
        }
        return result;
    }

    /** Each item as {path or 'constant', name}. */
    private static List<String[]> parseSelect(String selectFields) {
        List<String[]> items = new ArrayList<>();
        if (selectFields == null) {
            return items;
        }
        for (String part : selectFields.split(",(?=(?:[^']*'[^']*')*[^']*$)")) {
            String text = part.trim();
            if (text.isEmpty()) {
                continue;
            }
            String[] pieces = text.split("(?i)\\s+as\\s+");
            items.add(new String[]{pieces[0].trim(), pieces.length > 1 ? pieces[1].trim() : pieces[0].trim()});
        }
        return items;
    }

    /** Orders records by "field [asc|desc]" items; an empty text keeps the stored order. */
    public static void sort(List<DynamicObject> records, String orderBy) {
        if (orderBy == null || orderBy.trim().isEmpty()) {
            return;
        }
        // Only the first word names the sort field, and the second, if any, its direction. So a
        // list such as "a asc, b desc" orders by field a only. The host's query service instead
        // takes a comma-separated list and sorts by each item in turn.
        final String[] words = orderBy.trim().split("\\s+");
        final boolean desc = words.length > 1 && "desc".equalsIgnoreCase(words[1]);
        Collections.sort(records, new Comparator<DynamicObject>() {
            @Override
            public int compare(DynamicObject a, DynamicObject b) {
                Object va = first(a, words[0]);
                Object vb = first(b, words[0]);
                int c = va == null ? (vb == null ? 0 : -1) : (vb == null ? 1 : Values.compare(va, vb));
                return desc ? -c : c;
            }
        });
    }

    private static Object first(DynamicObject obj, String path) {
        List<Object> found = QFilter.values(obj, path, null);
        return found.isEmpty() ? null : found.get(0);
    }
}
