// Stand-in engine: an entry (row collection) property and the type of its rows.
package standin;

import kd.bos.entity.EntityType;

public class EntryProp extends Prop {
    private final EntityType itemType;

    public EntryProp(EntityType itemType) {
        this.itemType = itemType;
    }

    public EntityType getItemType() {
        return itemType;
    }
}
