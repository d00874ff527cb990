/*
 * Flattens the entry rows of a set of bills into one list for matching. Each build factory creates
 * a loader for a named entry collection, defaulting to entryentity, and fills it at once through
 * parse, so a returned loader is already complete.
 */
package kd.scmc.iscc.ism.model.match.loader.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.scmc.iscc.ism.model.match.loader.AbstractBaseDataLoader;

public class EntryDataLoader extends AbstractBaseDataLoader {

    private final String billentryKey;

    public static EntryDataLoader build(Collection<DynamicObject> objs, String billentryKey) {

        EntryDataLoader loader = new EntryDataLoader(billentryKey);
        loader.parse(objs);
        return loader;
    }

    public static EntryDataLoader build(Collection<DynamicObject> objs) {
        EntryDataLoader loader = new EntryDataLoader("entryentity");
        loader.parse(objs);
        return loader;
    }

    private EntryDataLoader(String billentryKey) {
        this.billentryKey = billentryKey;
    }

    private void parse(Collection<DynamicObject> objs) {
        // Rows keep bill order, then entry order within each bill; the list starts at 128 slots
        // and grows as needed.
        List<DynamicObject> entryObjs = new ArrayList<>(128);
        // An empty input collection yields an empty list.
        for (DynamicObject obj : objs) {
            DynamicObjectCollection entries = obj.getDynamicObjectCollection(billentryKey);
            for (DynamicObject entry : entries) {
                entryObjs.add(entry);
            }
        }
        this.setObjs(entryObjs);
    }

}
