// Stand-in for the host platform's DeleteServiceHelper, written from this project's calls.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import standin.Store;

public class DeleteServiceHelper {

    public static void delete(String entityName, QFilter[] filters) {
        for (DynamicObject obj : Store.find(entityName, filters)) {
            Store.delete(entityName, obj.getPkValue());
        }
    }
}
