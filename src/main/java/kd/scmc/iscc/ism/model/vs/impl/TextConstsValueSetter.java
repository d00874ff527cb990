/*
 * The configured string itself is the constant value, unparsed.
 */
package kd.scmc.iscc.ism.model.vs.impl;

/**
 *
 * 字符定值取值策略
 *
 */
public class TextConstsValueSetter extends AbstractConstsValueSetter {

    public TextConstsValueSetter(String valueStr) {
        super(valueStr);
        setConstsValue(valueStr);
    }

}
