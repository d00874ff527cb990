/*
 * Gathers the form key ism_billmapcfg and the field keys of the bill mapping configuration. The
 * header fields cover organization, status, creator, audit and dates. The entry fields cover
 * material, quantity, price, tax, discount, currency and exchange rate, plus links to the main
 * bill and the source bill. Every member is a static string that callers pass as a property name
 * to read or write the bill's data, so changing a value changes the field every caller reads.
 */
package kd.scmc.iscc.ism.common.consts.config;

public class BillMapCfgConstant {

    /**
     * 表单标识
     */
    public final static String FORMBILLID = "ism_billmapcfg";

    /** 主业务组织 */
    public static final String MAINBIZORG = "mainbizorg";

    /**
     * Key of the configuration's code field; it is the same string as CommonFieldConst.NUMBER.
     */
    public static final String NUMBER = "number";

    /**
     * Key of the configuration's name field; it matches CommonFieldConst.NAME.
     */
    public static final String NAME = "name";

    /**
     * 状态
     */
    public static final String STATUS = "status";

    /**
     * 创建人
     */
    public static final String CREATOR = "creator";

    /**
     * 最后修改人
     */
    public static final String MODIFIER = "modifier";

    /**
     * 启用
     */
    public static final String ENABLE = "enable";

    /**
     * 创建时间
     */
    public static final String CREATE_TIME = "createtime";

    /**
     * 修改时间
     */
    public static final String MODIFY_TIME = "modifytime";

    /**
     * 主数据ID fld
     */
    public static  final String MASTERID = "masterid";

    /** 业务类型 */
    public static final String BIZ_TYPE = "biztype";

    /**
     * 业务发生日期
     */
    public static final String BIZ_TIME = "biztime";

    /**
     * 记账日期
     */
    public static final String BOOK_DATE = "bookdate";

    /**
     * 物料
     */
    public static final String MATERIAL = "material";

    /**
     * 结算币
     */
    public static final String SETTLECY = "settlecy";

    /**
     * 数量
     */
    public static final String QTY = "qty";

    /**
     * 物料基本单位
     */
    public static final String UNIT = "unit";

    /**
     * 金额
     */
    public static final String AMOUNT = "amount";

    /**
     * 单价
     */
    public static final String PRICE = "price";

    /**
     * 含税单价
     */
    public static final String PRICE_AND_TAX = "priceandtax";

    /**
     * 税率ID
     */
    public static final String TAX_RATE_ID = "taxrateid";

    /**
     * 税率
     */
    public static final String TAX_RATE = "taxrate";

    /**
     * 交易行为
     */
    public static final String BILL_TYPE = "billtype";

    /**
     * 分录ID
     */
    public static final String ENTRY_ENTITY_ID_BILL_ENTRY = "billentry";

    /**
     * 分录ID
     */
    public static final String DT_ENTRY = "billentry";

    /**
     * 税额
     */
    public static final String TAX_AMOUNT = "taxamount";

    /**
     * 价税合计
     */
    public static final String AMOUNT_AND_TAX = "amountandtax";

    /** 折扣率 */
    public static final String DISCOUNT_RATE = "discountrate";

    /**
     * 折扣额
     */
    public static final String DISCOUNT_AMOUNT = "discountamount";

    /**
     * Key of the discount type field, listed beside the discount rate and discount amount keys
     * above.
     */
    public static final String DISCOUNT_TYPE = "discounttype";

    /**
     * 主单据实体编号
     */
    public static final String MAIN_BILL_ENTITY = "mainbillentity";
    /**
     * 主单分录ID
     */
    public static final String MAIN_BILL_ENTRY_ID = "mainbillentryid";
    /**
     * 主单据ID
     */
    public static final String MAIN_BILLID = "mainbillid";
    /**
     * 本位币
     */
    public static final String BASE_CURRENCY = "basecurrency";
    /**
     * 汇率
     */
    public static final String EXCHANGE_RATE = "exchangerate";
    /**
     * 汇率表
     */
    public static final String EXRATE_TABLE = "exratetable";
    /**
     * 汇率日期
     */
    public static final String EXRATE_DATE = "exratedate";

    /** 是否含税 */
    public static final String ISTAX = "istax";
    /**
     * 审核人
     */
    public static final String AUDITOR = "auditor";
    /**
     * 审核日期
     */
    public static final String AUDIT_DATE = "auditdate";
    /**
     * 源实体
     */
    public static final String SRC_BILL_ENTITY = "srcbillentity";
    /**
     * 源单据ID
     */
    public static final String SRC_BILLID = "srcbillid";
    /** 源单据分录ID */
    public static final String SRC_BILL_ENTRY_ID = "srcbillentryid";

    /** 是否虚单 */
    public static final String IS_VIRTURALBILL = "isvirtualbill";

    /** 是否赠品 */
    public static final String IS_GIFT = "isgift";

    /**
     * 分组编码
     */
    public static final String GROUP_NUMBER = "groupnumber";

    /** 关联组序 */
    public static final String GROUP_SEQ = "groupseq";

    /** 关联客户ID */
    public static final String CUSTOMER = "customer";

    /** 关联供应商 */
    public static final String SUPPLIER = "supplier";

    /** 销售组织 */
    public static final String SALEORG = "saleorg";

    /** 采购组织 */
    public static final String PURORG = "purorg";

    /** 报价标准 */
    public static final String QUOTATION = "quotation";

    /**
     * 单据主键id
     */
    public static final String ID = "id";


    /**
     * Holds "entryid", a different string from the "billentry" held by DT_ENTRY and
     * ENTRY_ENTITY_ID_BILL_ENTRY, so the two keys cannot be used in place of each other.
     */
    public static final String  ENTRY_ID = "entryid";

}
