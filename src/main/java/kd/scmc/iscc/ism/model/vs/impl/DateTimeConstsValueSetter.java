/*
 * Reads the text as epoch milliseconds into a Date; non-numeric text throws NumberFormatException.
 */
package kd.scmc.iscc.ism.model.vs.impl;

import java.util.Date;

/**
 *
 * 常量时间型取值实现
 *
 */
public class DateTimeConstsValueSetter extends AbstractConstsValueSetter {

    public DateTimeConstsValueSetter(String valueStr) {
        super(valueStr);
        setConstsValue(new Date(Long.parseLong(valueStr)));
    }

}
