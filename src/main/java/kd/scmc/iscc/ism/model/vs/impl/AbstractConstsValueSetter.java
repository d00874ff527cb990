/*
 * Base for fixed-value setters. No fields are needed, and getValue ignores its params and returns
 * whatever the subclass stored, which is null until setConstsValue runs.
 */
package kd.scmc.iscc.ism.model.vs.impl;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 *
 * 常量取值抽象实现
 *
 */
public abstract class AbstractConstsValueSetter extends AbstractValueSetter {

    public AbstractConstsValueSetter(String valueStr) {
        super(valueStr);
    }

    private Object constsValue = null;

    @Override
    public final Set<String> getParamKey() {
        return new HashSet<>(0);
    }

    @Override
    public Object getValue(Map<String, Object> params) {
        return this.constsValue;
    }

    protected final void setConstsValue(Object constsValue) {
        this.constsValue = constsValue;
    }

}
