/*
 * Adapts a DynamicObject to IValueGetAdapter by passing each typed read straight to the
 * DynamicObject method of the same name. The constructor rejects null with a KDBizException, so
 * every accessor can rely on a wrapped instance. Subclasses can change individual reads, as
 * DynamicObjectFormValueGetter does for collections.
 */
package kd.scmc.iscc.ism.model.vg.impl;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDBizException;
import kd.scmc.iscc.ism.model.vg.IValueGetAdapter;

public class DynamicObjectValueGetter implements IValueGetAdapter {
    
    private DynamicObject instance = null;
    
    /**
     * Failing early here keeps later reads from hitting a NullPointerException far from where the
     * getter was built.
     */
    public DynamicObjectValueGetter(DynamicObject dynaObj){
        
        if (dynaObj == null)
            throw new KDBizException("DynamicObject not allow null!");
        
        this.instance = dynaObj;
    }

    /**
     * Uses the untyped get, so the caller receives the stored value without type conversion.
     */
    @Override
    public Object getValue(String propName) {
        return instance.get(propName);
    }

    @Override
    public String getString(String propertyName) {
        return instance.getString(propertyName);
    }

    @Override
    public int getInt(String propertyName) {
        return instance.getInt(propertyName);
    }

    @Override
    public long getLong(String propertyName) {
        return instance.getLong(propertyName);
    }

    @Override
    public boolean getBoolean(String propertyName) {
        return instance.getBoolean(propertyName);
    }

    @Override
    public BigDecimal getBigDecimal(String propertyName) {
        return instance.getBigDecimal(propertyName);
    }

    @Override
    public Date getDate(String propertyName) {
        return instance.getDate(propertyName);
    }

    @Override
    public DynamicObject getDynamicObject(String propertyName) {
        return instance.getDynamicObject(propertyName);
    }
    
    @Override
    public DynamicObjectCollection getDynamicObjectCollection(String propertyName) {
        return instance.getDynamicObjectCollection(propertyName);
    }

    /**
     * Gives access to the wrapped object itself, for reads this interface does not cover.
     */
    public DynamicObject getInstance() {
        return instance;
    }
    
}
