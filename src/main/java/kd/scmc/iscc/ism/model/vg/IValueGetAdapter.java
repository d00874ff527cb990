/*
 * Defines one set of typed accessors by property name, so calling code can read values the same
 * way from different sources. The implementations here wrap either a DynamicObject or a report
 * FilterInfo.
 */
package kd.scmc.iscc.ism.model.vg;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public interface IValueGetAdapter{
    
    Object getValue(String propName);
    
    public String getString(String propName);
    
    public int getInt(String propName);
    
    public long getLong(String propName);
    
    public boolean getBoolean(String propName);
    
    public BigDecimal getBigDecimal(String propName);
    
    public Date getDate(String propName);
    
    public DynamicObject getDynamicObject(String propName);
    
    public DynamicObjectCollection getDynamicObjectCollection(String propName);

}
