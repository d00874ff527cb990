/*
 * Collects the string keys for the entry rows of business bills. They cover the entry itself;
 * material; the several unit, quantity and rate sets; price, tax, discount and amount fields; and
 * invoice and deduction fields. Most values are field keys, but ENTRY_GENERAL_TAXPAYER is a plain
 * value instead.
 */
package kd.scmc.iscc.ism.common.consts.imconst;

/**
 * 业务单单据体常量
 *
 */
public class SCMCBillEntryConst {
	
	/**
	 * DT is the entry's own key, "billentry", rather than a field key like the rest.
	 */
	public static final String DT = "billentry";
	public static final String SEQ = "seq";
	public static final String MATERIAL = "material";
	public static final String MATERIALNAME = "materialname";
	public static final String AUXPTY = "auxpty";
	public static final String PROJECT = "project";
	public static final String UNIT = "unit";
	/**
	 * Each quantity comes with a unit key and a rate key: unit/qty/unitrate,
	 * bizunit/qtybizunit/bizunitrate and priceunit/priceqty/priceunitrate. The baseunit/baseqty
	 * pair has no rate key.
	 */
	public static final String QTY = "qty";
	public static final String UNITRATE = "unitrate";
	/**
	 * 辅助单位
	 */
	public static final String BIZUNIT = "bizunit";
	/**
	 * 辅助数量
	 */
	public static final String QTYBIZUNIT = "qtybizunit";
	public static final String BIZUNITRATE = "bizunitrate";
	/**
	 * 基础单位
	 */
	public static final String BASEUNIT = "baseunit";
	/**
	 * 基础数量
	 */
	public static final String BASEQTY = "baseqty";
	/**
	 * 计价单位
	 */
	public static final String PRICEUNIT = "priceunit";
	/**
	 * 计价数量
	 */
	public static final String PRICEQTY = "priceqty";
	/**
	 * 计价单位换算率
	 */
	public static final String PRICEUNITRATE = "priceunitrate";
	/**
	 * 是否赠品
	 */
	public static final String ISPRESENT = "ispresent";
	public static final String PRICE = "price";
	public static final String PRICEANDTAX = "priceandtax";
	public static final String TAXRATEID = "taxrateid";
	public static final String TAXRATE = "taxrate";
	public static final String DISCOUNTTYPE = "discounttype";
	public static final String DISCOUNTRATE = "discountrate";
	public static final String AMOUNT = "amount";
	public static final String TAXAMOUNT = "taxamount";
	public static final String DISCOUNTAMOUNT = "discountamount";
	/**
	 * 实际价格
	 */
	public static final String ACTUALPRICE = "actualprice";
	public static final String ACTUALTAXPRICE = "actualtaxprice";
	public static final String AMOUNTANDTAX = "amountandtax";
	/**
	 * The cur-prefixed keys repeat amount, taxamount and amountandtax with a cur prefix, so each
	 * amount exists in both forms.
	 */
	public static final String CURAMOUNT = "curamount";
	public static final String CURTAXAMOUNT = "curtaxamount";
	public static final String CURAMOUNTANDTAX = "curamountandtax";
	public static final String MATERIALMASTERID = "materialmasterid";

	public static final String AUDIT_QTY = "auditqty";
	/**
	 * 发票类型
	 */
	public static final String INVOICECATEGORY = "invoicecategory";
	/**
	 * 业务类型
	 */
	public static final String INVOICEBIZTYPE = "invoicebiztype";
	/**
	 * 可抵扣税率
	 */
	public static final String ENTRY_DEDUCTIBLERATE = "deductiblerate";
	/**
	 * 可抵扣金额
	 */
	public static final String ENTRY_CURDEDUCTIBLEAMT = "curdeductibleamt";
	/**
	 * 进项转出金额
	 */
	public static final String ENTRY_INTERCOSTAMT = "intercostamt";
	
	/**
	 * As with the other ENTRY_ constants, the prefix appears only in the constant name; the key
	 * itself is plain "taxpayertype".
	 */
	public static final String ENTRY_TAXPAYERTYPE = "taxpayertype";
	
	/**
	 * This is a value, not a field key. By its name, it is the string "1" that ENTRY_TAXPAYERTYPE
	 * holds for a general taxpayer.
	 */
	public static final String ENTRY_GENERAL_TAXPAYER = "1";

}
