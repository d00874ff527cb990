/*
 * Combines two setters so that a null result from the first falls through to the second. The
 * required fields are the union of both.
 */
package kd.scmc.iscc.ism.model.vs.impl;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.scmc.iscc.ism.model.vs.IValueSetter;

/**
 *
 * 备选给值策略，当主要策略取不到值时，取备选策略的值
 *
 */
public class BackUpValueSetter implements IValueSetter {

    private final IValueSetter mainVs;
    private final IValueSetter backupVs;

    /**
     * mainVs must not be null; passing a null backupVs disables the fallback.
     */
    public BackUpValueSetter(IValueSetter mainVs, IValueSetter backupVs){
        this.mainVs = mainVs;
        this.backupVs = backupVs;
    }

    @Override
    public Set<String> getParamKey() {
        Set<String> paramKeys = new HashSet<>(16);
        paramKeys.addAll(mainVs.getParamKey());
        if (backupVs != null) {
            paramKeys.addAll(backupVs.getParamKey());
        }

        return paramKeys;
    }

    @Override
    public Object getValue(Map<String, Object> params) {
        // Only null triggers the fallback, so any non-null result, even an empty string, is kept.
        // A condition setter with no matching row returns null and lets the backup answer.
        Object value = mainVs.getValue(params);
        if (value == null && backupVs != null) {
            value = backupVs.getValue(params);
        }
        return value;
    }

}
