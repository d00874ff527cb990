/*
 * Base for loaders that gather records once through a subclass's setObjs call and hand them out
 * through getObjects.
 */
package kd.scmc.iscc.ism.model.match.loader;

import java.util.Collection;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public abstract class AbstractBaseDataLoader {

    /**
     * Stays null until a subclass calls setObjs.
     */
    private Collection<DynamicObject> objects = null;


    protected void setObjs(Collection<DynamicObject> objs) {
        objects = objs;
    }

    protected void setObjs(Map<Object, DynamicObject> objs) {
        // Only the map's values are kept, as a view backed by the map.
        objects = objs.values();
    }


    public Collection<DynamicObject> getObjects() {
        return objects;
    }
}
