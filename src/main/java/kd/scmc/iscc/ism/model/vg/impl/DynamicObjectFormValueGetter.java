/*
 * Reads like DynamicObjectValueGetter, except that collections are unwrapped. Each element's
 * "fbasedataid" reference is copied, in order, into a new collection that is returned, and the
 * wrapped object's own collection is not modified.
 */
package kd.scmc.iscc.ism.model.vg.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class DynamicObjectFormValueGetter extends DynamicObjectValueGetter {

    public DynamicObjectFormValueGetter(DynamicObject dynaObj) {
        super(dynaObj);
    }
    
    @Override
    public DynamicObjectCollection getDynamicObjectCollection(String propertyName) {
        
        DynamicObjectCollection objs = super.getDynamicObjectCollection(propertyName);
        
        DynamicObjectCollection collections = new DynamicObjectCollection();
        
        for (DynamicObject obj : objs) {
            collections.add(obj.getDynamicObject("fbasedataid"));
        }
        
        return collections;
    }

}
