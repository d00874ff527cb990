/*
 * Adapts a report FilterInfo to IValueGetAdapter, so filter values can be read through the same
 * typed calls as a DynamicObject. Each method forwards to the FilterInfo method of the same name,
 * and getValue goes to FilterInfo.getValue.
 */
package kd.scmc.iscc.ism.model.vg.impl;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.report.FilterInfo;
import kd.bos.exception.KDBizException;
import kd.scmc.iscc.ism.model.vg.IValueGetAdapter;

public class FilterInfoValueGetter implements IValueGetAdapter {
    
    /**
     * Unlike DynamicObjectValueGetter.getInstance, nothing here exposes the wrapped FilterInfo.
     */
    private FilterInfo instance = null;
    
    /**
     * Null is rejected here with a KDBizException, the same rule as in DynamicObjectValueGetter,
     * so the forwarding methods never see a null instance.
     */
    public FilterInfoValueGetter(FilterInfo filterInfo){
        
        if (filterInfo == null)
            throw new KDBizException("filterInfo not allow null!");
        
        this.instance = filterInfo;
    }

    @Override
    public Object getValue(String propName) {
        return instance.getValue(propName);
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

}
