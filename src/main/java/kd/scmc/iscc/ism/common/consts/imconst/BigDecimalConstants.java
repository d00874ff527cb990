/*
 * Holds shared BigDecimal values and default scale settings used for amounts, exchange rates and
 * the upper value limit.
 */
package kd.scmc.iscc.ism.common.consts.imconst;

import java.math.BigDecimal;

/**
 * The constants carry different scales ("1.0" has scale 1, "0.00" has scale 2), so
 * BigDecimal.equals fails against BigDecimal.ONE or BigDecimal.ZERO; compare them with compareTo
 * instead.
 */
public class BigDecimalConstants {

	/**
	 * 1
	 */
	public static final BigDecimal ONE = new BigDecimal("1.0");
	
	/**
	 * 0
	 */
	public static final BigDecimal ZERO = new BigDecimal("0.00");

	/**
	 * 100
	 */
	public static final BigDecimal ONEHUNDRED = new BigDecimal("100.0");
	
	/**
	 * 默认精度2
	 */
	public static final int PRECISION_DEFAUL = 2;
	
	/**
	 * 默认精度(DB)10
	 */
	public static final int PRECISION_DEFAUL_DB = 10;
	
	/**
	 * 默认汇率为1
	 */
	public static final BigDecimal EXCHANGERATE_DEFAULT = new BigDecimal("1.0");
	
	/**
	 * 设置数据库字段界面最大值
	 */
	public static final BigDecimal MAX_BIGDECIMAL_VALUE = new BigDecimal("9999999999999.99");

}
