/*
 * Stores Boolean.valueOf of the text, so only "true" in any case gives true.
 */
package kd.scmc.iscc.ism.model.vs.impl;

/**
 *
 * 常量布尔型取值实现
 *
 */
public class BooleanConstsValueSetter extends AbstractConstsValueSetter {

    public BooleanConstsValueSetter(String valueStr) {
        super(valueStr);
        setConstsValue(Boolean.valueOf(valueStr));
    }

}
