package kd.scmc.iscc.ism.common.consts.field;

/**
 * Field keys of the settlement relation; it redeclares SUPPLIER and DEMAND with the same values as
 * BaseSupAndDemConsts, which hides the inherited fields.
 */
public class SettleRelationConsts extends BaseSupAndDemConsts {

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
    /** 转入方 transitonwer */
    public static final String TRANSIT_ONWER = "transitonwer";
    /** 收益/成本承担方 costbear */
    public static final String COST_BEAR = "costbear";
    /** 赔偿成本承担方 damagecostbear */
    public static final String DAMAGE_COST_BEAR = "damagecostbear";
    /** 所有者（业务归属方） owner */
    public static final String OWNER = "owner";
    /** 结算主体 settleorg */
    public static final String SETTLE_ORG = "settleorg";
    /** 描述 description */
    public static final String DESCRIPTION = "description";
    /** 物料组 materialgroup */
    public static final String MATERIAL_GROUP = "materialgroup";
    /** 至外生单策略 tooutgenerateplan */
    public static final String TO_OUT_GENERATE_PLAN = "tooutgenerateplan";

    /** 业务流向 bizdirect */
    public static final String BIZ_DIRECT = "bizdirect";
    /**
     * Codes stored in bizdirect are "R" red, "B" blue and "N" none; they differ from the "0"/"1"
     * direct codes of the judgement plan.
     */
    public static final String BIZ_DIRECT_RED = "R";

    public static final String BIZ_DIRECT_BULE = "B";

    public static final String BIZ_DIRECT_NONE = "N";

    /** 生效日期 starteffectivedate */
    public static final String START_EFFECTIVE_DATE = "starteffectivedate";
    /** 失效日期 endeffectivedate */
    public static final String END_EFFECTIVE_DATE = "endeffectivedate";
    /** 优先级 priority */
    public static final String PRIORITY = "priority";
    /** 跨租户 istenant */
    public static final String CROSS_TENANT = "istenant";
    /** 蓝字关系 bulerelation */
    public static final String BULE_RELATION = "bulerelation";
    /** 分录 */
    public static final String DT = "settlerelationdetail";

    // 供方-------------------

    /** 供应商 supplier */
    public static final String SUPPLIER = "supplier";

    /** 销售组织 saleorg */
    public static final String SALEORG = "saleorg";

    /** 供应商仓库所属库存组织 supplierwarehouseorg */
    public static final String SUPPLIER_WAREHOUSE_ORG = "supplierwarehouseorg";

    /** 供应商仓库 supplierwarehouse */
    public static final String SUPPLIER_WAREHOUSE = "supplierwarehouse";

    /** 供应商货位 supplierlocation */
    public static final String SUPPLIER_LOCATION = "supplierlocation";

    // 需方-------------------

    /** 客户 demand */
    public static final String DEMAND = "demand";

    /** 采购组织 purorg */
    public static final String PURORG = "purorg";

    /** 客户仓库所属库存组织 demandwarehouseorg */
    public static final String DEMAND_WAREHOUSE_ORG = "demandwarehouseorg";

    /** 客户仓库 demandwarehouse */
    public static final String DEMAND_WAREHOUSE = "demandwarehouse";

    /** 客户货位 demandlocation */
    public static final String DEMAND_LOCATION = "demandlocation";

    // 结算-------------------

    /** 组织内结算规则 interorgsettlerule */
    public static final String INTER_ORG_SETTLE_RULE = "interorgsettlerule";
    /** 同法人 issamecorporate */
    public static final String IS_SAME_CORPORATE = "issamecorporate";
    /** 供应生单方案 suppliergenerateplan */
    public static final String SUPPLIER_GENERATE_PLAN = "suppliergenerateplan";
    /** 需求生单方案 demandgenerateplan */
    public static final String DEMAND_GENERATE_PLAN = "demandgenerateplan";

    /** 引用-前置结算关系 prerelation */
    public static final String PRE_SETTLE_RELATIONS = "prerelation";
    /** 是否动态结算路径 isdynapath */
    public static final String IS_DYNA_PATH = "isdynapath";
    /** 执行序号 gensequence */
    public static final String GEN_SEQUENCE = "gensequence";
    /**
     * Codes stored in gensequence; only "A" and "B" are defined, so any other stored value matches
     * neither constant.
     */
    public static final String GEN_SEQUENCE_OUTFRIST = "A";
    public static final String GEN_SEQUENCE_OUTLAST = "B";
    /** 业务规则 botpid */
    public static final String BOTP_ID = "botpid";
    /** 取价类型 */
    public static final String PRICE_MATCH_TYPE = "pricematchtype";
    /** 取供方结算政策 */
    public static final String PRICE_MATCH_TYPE_SRC = "0";
    /** 取供方销售政策 */
    public static final String PRICE_MATCH_TYPE_SUPPLIER = "1";
    /** 取需方采购政策 */
    public static final String PRICE_MATCH_TYPE_DEMAND = "2";

    /**
     * Relation type values; RELATION_TYPE_SUPPLIER and RELATION_TYPE_DEMAND share their text with
     * the SUPPLIER and DEMAND field keys but name a type, not a field.
     */
    public static final String RELATION_TYPE_SUPPLIER = "supplier";
    public static final String RELATION_TYPE_DEMAND = "demand";
    public static final String RELATION_TYPE_TOOUTER = "toouter";

}
