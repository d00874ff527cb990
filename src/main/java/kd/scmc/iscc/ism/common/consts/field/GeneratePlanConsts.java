package kd.scmc.iscc.ism.common.consts.field;

/**
 * Field keys of the bill generation plan; the PLANTYPE_ codes "A" to "D" are the values stored in
 * plantype.
 */
public class GeneratePlanConsts {
    private GeneratePlanConsts() {
    }

    /** 状态 status */
    public static final String STATUS = "status";
    /** 创建人 creator */
    public static final String CREATOR = "creator";
    /** 修改人 modifier */
    public static final String MODIFIER = "modifier";
    /** 是否启用 enable */
    public static final String ENABLE = "enable";
    /** 创建时间 createtime */
    public static final String CREATE_TIME = "createtime";
    /** 修改时间 modifytime */
    public static final String MODIFY_TIME = "modifytime";

    /** 主数据Id masterid */
    public static final String MASTER_ID = "masterid";
    /** 系统默认 isdefault */
    public static final String IS_DEFAULT = "isdefault";
    /** 系统初始化 issysinit */
    public static final String IS_SYS_INIT = "issysinit";
    /** 生单类型 plantype */
    public static final String PLANTYPE = "plantype";
    /** 生单类型-通用 */
    public static final String PLANTYPE_COMMON = "A";
    /** 生单类型-供方 */
    public static final String PLANTYPE_SUPPLIER = "B";
    /** 生单类型-需方 */
    public static final String PLANTYPE_DEMAND = "C";
    /** 生单类型-至外部系统 */
    public static final String PLANTYPE_TOOUTER = "D";
    /** 分录 */
    public static final String DT = "botpconfig";
    /** 目标单据类型 targetbilltype */
    public static final String TARGET_BILL_TYPE = "targetbilltype";

    /** 源单单据类型 sourcebilltype */
    public static final String SOURCE_BILL_TYPE = "sourcebilltype";

    /** 单据生成器 billgenerator */
    public static final String BILL_GENERATOR = "billgenerator";

    /** 内部转换规则 botpid */
    public static final String BOTP_ID = "botpid";
    /** 租户转换规则 tenantbotpid */
    public static final String TENANT_BOTP_ID = "tenantbotpid";
    /** 单据字段重置规则 billfieldresetrule */
    public static final String BILL_FIELD_RESET_RULE = "billfieldresetrule";
    /** 业务流向判定方案 bizflow */
    public static final String BIZ_FLOW = "bizflow";
    /** 业务流向 function */
    public static final String FUNCTION = "function";
    /** 生成条件 condition */
    public static final String CONDITION = "condition";

    /**
     * Key of the stored condition string and of its _tag companion; the text "condtionstr" must
     * stay exactly as written to match the form field.
     */
    public static final String CONDITION_STR = "condtionstr";
    public static final String CONDITION_STR_TAG = "condtionstr_tag";

    /** 采购入库单 */
    public static final String IM_PUR_IN_BILL = "im_purinbill";
    /** 委外采购入库单 */
    public static final String IM_OS_PUR_IN_BILL = "im_ospurinbill";

    /** 单据分录 billentry */
    public static final String BILL_ENTRY = "billentry";

    /** 基本单位 */
    public static final String BASE_UNIT = "baseunit";

    /** 基本单位数量 */
    public static final String BASE_QTY = "baseqty";

    /** 源单分录标识 */
    public static final String SRC_BILL_ENTRY_ID = "srcbillentryid";

}
