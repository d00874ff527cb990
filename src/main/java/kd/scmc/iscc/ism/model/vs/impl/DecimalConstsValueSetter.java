/*
 * Parses the text into a BigDecimal once at construction; invalid text throws
 * NumberFormatException.
 */
package kd.scmc.iscc.ism.model.vs.impl;

import java.math.BigDecimal;

/**
 *
 * 常量数字型取值实现
 *
 */
public class DecimalConstsValueSetter extends AbstractConstsValueSetter {

    public DecimalConstsValueSetter(String valueStr) {
        super(valueStr);
        setConstsValue(new BigDecimal(valueStr));
    }

}
