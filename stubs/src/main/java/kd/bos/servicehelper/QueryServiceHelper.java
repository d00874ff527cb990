// Stand-in for the host platform's QueryServiceHelper, written from this project's calls.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import standin.Query;
import standin.Values;

public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        return Query.query(entityName, selectFields, filters, null);
    }

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters, String orderBy) {
        return Query.query(entityName, selectFields, filters, orderBy);
    }

    public static DynamicObjectCollection query(String algoKey, String entityName, String selectFields, QFilter[] filters,
                                                String orderBy) {
        return Query.query(entityName, selectFields, filters, orderBy);
    }

    public static DynamicObject queryOne(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = Query.query(entityName, selectFields, filters, null);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static boolean exists(String entityName, QFilter[] filters) {
        return !Query.query(entityName, "id", filters, null).isEmpty();
    }

    public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
                                       String orderBy) {
        final List<Row> rows = new ArrayList<>();
        for (final DynamicObject obj : Query.query(entityName, selectFields, filters, orderBy)) {
            rows.add(new Row() {
                @Override
                public Long getLong(String field) {
                    return obj.get(field) == null ? null : Values.toLong(obj.get(field));
                }

                @Override
                public String getString(String field) {
                    return obj.getString(field);
                }
            });
        }
        return new DataSet() {
            @Override
            public Iterator<Row> iterator() {
                return rows.iterator();
            }

            // close does nothing here because every row is already held in memory, whereas a
            // platform DataSet reads from the database and has to be closed to free it.
            @Override
            public void close() {
            }
        };
    }
}
