/*
 * Holds string keys for fields that many bills share, such as id, bill number, sequence and bill
 * type. It also holds the two codes of the quotation field: "0" for direct quotation and "1" for
 * indirect quotation.
 */
package kd.scmc.iscc.ism.common.consts.billfield;

/**
 * <p>
 * <strong>通用单据字段常量配置</strong>
 * </p>
 **/
public class CommonFieldConst {

    public static final String ID = "id";

    public static final String BILLNO = "billno";

    public static final String NUMBER = "number";

    public static final String NAME = "name";

    public static final String ENABLE = "enable";

    public static final String SEQ = "seq";

    public static final String BILLTYPE = "billtype";

    public static final String PRIORITY = "priority";

    /**
     * 报价标准
     */
    public static final String QUOTATION = "quotation";

    /**
     * 直接报价
     */
    public static final String QUOTATION_DIRECT = "0";

    /**
     * 间接报价
     */
    public static final String QUOTATION_INDIRECT = "1";

}
