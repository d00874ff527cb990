// Stand-in for the host platform's DynamicObjectCollection, written from this project's calls.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

import kd.bos.entity.EntityType;

/** The rows of an entry, or the rows of a query. */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {
    private static final long serialVersionUID = 1L;

    private final EntityType rowType;
    private final DynamicObject parent;

    public DynamicObjectCollection() {
        this(null, null);
    }

    public DynamicObjectCollection(EntityType rowType, DynamicObject parent) {
        this.rowType = rowType;
        this.parent = parent;
    }

    /** Appends a new empty row of the entry and returns it. */
    public DynamicObject addNew() {
        DynamicObject row = new DynamicObject(rowType);
        row.setParent(parent);
        add(row);
        return row;
    }
}
