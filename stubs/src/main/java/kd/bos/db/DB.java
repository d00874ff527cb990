// Stand-in for the host platform's DB, written from this project's calls.
package kd.bos.db;

import standin.Store;

public class DB {

    public static long genLongId(String tableOrEntity) {
        return Store.genId();
    }
}
