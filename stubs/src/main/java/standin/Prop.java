// Stand-in engine: the common part of every property of an entity definition.
package standin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;

public abstract class Prop implements IDataEntityProperty {
    private String name;
    private String type;
    private String caption;
    private IDataEntityType parent;

    /** Called once by Meta when the definition is read. */
    public void init(String name, String type, String caption, IDataEntityType parent) {
        this.name = name;
        this.type = type;
        this.caption = caption == null ? name : caption;
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    /** The definition's type word: text, long, int, decimal, bool, date, combo, mulcombo, ref, entry. */
    public String getType() {
        return type;
    }

    @Override
    public LocaleString getDisplayName() {
        return new LocaleString(caption);
    }

    @Override
    public IDataEntityType getParent() {
        return parent;
    }

    @Override
    public void setValueFast(Object dataEntity, Object value) {
        ((DynamicObject) dataEntity).set(name, value);
    }
}
