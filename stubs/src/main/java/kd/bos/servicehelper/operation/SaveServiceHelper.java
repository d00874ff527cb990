// Stand-in for the host platform's SaveServiceHelper, written from this project's calls.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import standin.Store;

public class SaveServiceHelper {

    public static void save(DynamicObject[] dataEntities) {
        for (DynamicObject obj : dataEntities) {
            Store.save(obj);
        }
    }
}
