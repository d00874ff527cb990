// Stand-in for the host platform's EntityType, written from this project's calls.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import standin.EntryProp;
import standin.Prop;

/** An entity or an entry: its name and its properties, read from an entity definition. */
public class EntityType implements IDataEntityType {
    private final String name;
    private final Map<String, Prop> properties = new LinkedHashMap<>();

    public EntityType(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    /** The properties of this entity itself, entries included as EntryProp. */
    public Map<String, Prop> getProperties() {
        return properties;
    }

    /**
     * Finds a property of this entity or of one of its entries (a key such as "billentry.material"
     * names the entry first); null when there is none.
     */
    public IDataEntityProperty findProperty(String propName) {
        if (propName == null) {
            return null;
        }
        int dot = propName.indexOf('.');
        if (dot > 0) {
            Prop head = properties.get(propName.substring(0, dot));
            return head instanceof EntryProp ? ((EntryProp) head).getItemType().findProperty(propName.substring(dot + 1)) : null;
        }
        Prop prop = properties.get(propName);
        if (prop != null) {
            return prop;
        }
        for (Prop p : properties.values()) {
            if (p instanceof EntryProp) {
                IDataEntityProperty found = ((EntryProp) p).getItemType().findProperty(propName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
