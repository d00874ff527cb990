/*
 * Keeps the raw configured value string that subclasses parse, either as a constant or as
 * condition JSON.
 */
package kd.scmc.iscc.ism.model.vs.impl;

import kd.scmc.iscc.ism.model.vs.IValueSetter;

/**
 *
 * 取值抽象实现
 *
 */
public abstract class AbstractValueSetter implements IValueSetter {

    public String valueStr;

    public AbstractValueSetter(String valueStr){
        this.valueStr = valueStr;
    }

    public String getValueStr() {
        return valueStr;
    }

}
