/*
 * Names the buttons, operations, entry entities and entry columns of a settlement validation form.
 * From this form a user can run a formal settle, check relations, generate or delete settlement
 * results, generate linked bills and view the settle log. The columns are grouped by entry, each
 * group with its own prefix: the business-direct list, match relations, the main supplier-demand
 * entry and its sub-entry, and the settle plan entry. Settle status codes are "1" for unsettled,
 * "2" for settled and "3" for cannot settle.
 */
package kd.scmc.iscc.ism.common.consts.config;

/**
 * <p>
 * <strong>功能验证表单的常量定义</strong>
 * </p>
 **/
public class IsmFuncValidateFormConsts {


    public static final String BILL_TYPE = "billtype";
    /**
     * 正式结算
     */
    public static final String BUTTON_VALIDATE_SETTLE = "validatesettle";
    /**
     * 判定关联关系
     */
    public static final String BUTTON_CHECK_SETTLE = "checksettle";
    /**
     * 结算结果
     */
    public static final String BUTTON_GENEREATE_SETTLE = "generatesettle";

    /**
     * 删除结算
     */
    public static final String BUTTON_DELETE_SETTLE = "deletesettle";

    /**
     * 关联单据
     */
    public static final String BUTTON_GENERATE_BILL = "generatebill";

    /** 源单数据*/
    public static final String BUTTON_SOURCE = "btnsource";

    /** 定价数据 */
    public static final String BUTTON_PRICE = "btnprice";

    /**
     * 查看执行关联单据的结果
     */
    public static final String OP_CHECK_BILL = "billview";

    /**
     * 查看结算执行过程
     */
    public static final String OP_CHECK_SETTLELOG = "settlelogview";

    /** 释放业务锁 */
    public static final String OP_RELEASE_BIZLOCK = "releasebizlock";

    /** 校验源单是否存在 */
    public static final String OP_SOURCE_VALIDATE = "sourcevalidate";

    /** 校验是否定价 */
    public static final String OP_PRICE_VALIDATE = "pricevalidate";

    /** 业务模拟响应处理*/
    public static final String ENTRY_BILL_LIST = "billlist";

    /** 业务直接入口 */
    public static final String ENTRY_BIZ_DIRECT_LIST = "bizdirectjudgelist";

    /**
     * The keys from here to BIZ_DIRECT_BILL_NO are columns of the ENTRY_BIZ_DIRECT_LIST entry;
     * this one holds each row's entry id.
     */
    public static final String BIZ_JUDGE_ENTRY_ID = "bizjudgeentryid";

    public static final String BIZ_DIRECT_SEQ = "bizdirectseq";

    public static final String BIZ_DIRECT_MATERIAL = "bizdirectmaterial";

    public static final String  BIZ_DIRECT_BILL_NO = "bizdirectbillno";

    /** 相关业务（非加强业务）*/
    public static final String BIZ_DIRECT = "bizdirect";

    /** 预判结果*/
    public static final String ENTRY_JUDGE_SETTLE = "judgesettleentry";

    /** 模拟互认互结单据编号 */
    public static final String JUDGE_BILL_NO = "judgebillno";

    /** 互认互结配置 */
    public static final String INTERORG_SETTLE_CONFIG = "interorgsettleconfig";

    /** 是否开启模拟互认互结关联关系 */
    public static final String IS_ENABLE_MATCH = "isenablematchjudge";

    /**
     * Key of the match type field, whose values are MATCH_TYPE_PATH and MATCH_TYPE_SUP_AND_DEM
     * below.
     */
    public static final String MATCH_TYPE = "matchtype";

    /** 路径匹配 */
    public static final String MATCH_TYPE_PATH = "pathmatch";

    /** 供需双方匹配 */
    public static final String MATCH_TYPE_SUP_AND_DEM = "supplierdemandmatch";

    /** 主供需匹配关系
     * 前置业务单据标识 +前置业务单据内码 +前置业务单据编号 +前置业务单据分录内码+派生互认互结关系 +被派生互认互结关系*/
    public static final String DT_MR = "matchrelations";

    /**
     * The bill number, entry id, sequence and material columns of the DT_MR entry, all sharing the
     * matchrelation prefix.
     */
    public static final String MATCH_RELAITON_BILLNO = "matchrelationbillno";

    public static final String MATCH_RELAITON_ENTRY_ID = "matchrelationentryid";

    public static final String MATCH_RELAITON_SEQ = "matchrelationseq";

    public static final String MATCH_RELAITON_MATERIAL = "matchrelationmaterial";

    /** 字段关联关系属性对d matchedRelation for dynamicObject*/
    public static final String MATCHED_RELAITON = "matchedrelation";

    /**
     * Key of the main supplier-demand entry; the SP_ keys below are its columns, and DT_SP_SUB
     * names its sub-entry.
     */
    public static final String DT_SP = "spentryentity";

    /** 单据编码 */
    public static final String  SP_BILLNO = "spbillno";

    /**
     * 关联关系
     */
    public static final String SP_RELATION = "sprelation";

    /**
     * 主供应商
     */
    public static final String SP_SPORG = "spsuporg";

    /** 收货方 */
    public static final String  SP_DEMANDORG = "spdemandorg";

    /** 该主供需的分录数 */
    public static final String SP_ENTRYSIZE = "spentrysize";

    /**
     * Key of the sub-entry under DT_SP; SP_ENTRY_ID, SP_ENTRY_SEQ and SP_ENTRY_MATERIAL are its
     * columns.
     */
    public static final String DT_SP_SUB = "spsubentryentity";

    public static final String SP_ENTRY_ID = "spentryid";

    public static final String  SP_ENTRY_SEQ = "spentryseq";

    public static final String  SP_ENTRY_MATERIAL = "spentrymaterial";


    /** 关联单据生成计划路径 */
    public static final String GENERATE_RELATION = "generaterelation";

    /** 生成路径 */
    public static final String GENERATE_PATH = "generatepath";

    public static final String GENERATE_PLAN = "generateplan";

    /** 根据关联关系生成计划 */
    public static final String DT_STP = "stpentry";

    /**
     * The columns of the DT_STP settle plan entry are bill number, relation, supplier and demand,
     * entry-level supplier and demand, and relation sequence; the plan's JSON is kept in
     * STP_SETTLE_PARAM.
     */
    public static final String STP_BILLNO = "stpbillno";

    public static final String STP_RELATION = "stprelation";

    public static final String STP_SUPPLIER = "stpsupplier";

    public static final String STP_DEMAND = "stpdemand";

    public static final String STP_E_SUPPLIER = "stpesupplier";

    public static final String STP_E_DEMAND = "sptedemand";

    public static final String STP_RELATION_SEQ = "stprelationseq";

    /** 计划对应Json */
    public static final String STP_SETTLE_PARAM = "settleparam";


    /**
     * Key of the settle status field, which takes the three codes below.
     */
    public static final String  SETTLE_STATUS = "settlestatus";
    /**
     * 结算结果状态
     */
    /**
     * 未结单据
     */
    public static final String  SETTLE_STATUS_UNDO = "1";

    /**
     * 已结单据
     */
    public static final String  SETTLE_STATUS_SUCCESS = "2";

    /**
     * 不可结单据
     */
    public static final String  SETTLE_STATUS_FAIL = "3";

    /**
     * The only int member here: a row limit of 1000, not a field key.
     */
    public static final int LIMIT_SELECT_ROWS = 1000;

}
