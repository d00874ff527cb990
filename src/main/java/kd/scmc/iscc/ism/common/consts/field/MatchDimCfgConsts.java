package kd.scmc.iscc.ism.common.consts.field;

/**
 * 结算-矩阵价格方案<br/>
 * ism_match_dim_cfg
 */

public class MatchDimCfgConsts {

    /**
     * Only field keys of ism_match_dim_cfg; definetype holds "0" for a direct definition or "1"
     * for a grouped one.
     */
    private MatchDimCfgConsts() {

    }

    /** 源单 srcbillobj */
    public static final String SOURCE_BILL = "srcbillobj";

    /** 目标单据 targetbill */
    public static final String TARGET_BILL = "targetbill";
    /** 备注 remark */
    public static final String REMARK = "remark";
    /** 分录 */
    public static final String ENTRY_DT = "entryentity";
    /** 源单字段名称 sourcefieldname */
    public static final String SOURCE_FILED_NAME = "sourcefieldname";
    /** 源单字段key sourcefieldkey */
    public static final String SOURCE_FILED_KEY = "sourcefieldkey";
    /** 目标字段名称 targetfieldname */
    public static final String TARGET_FILED_NAME = "targetfieldname";
    /** 目标字段key targetfieldkey */
    public static final String TARGET_FILED_KEY = "targetfieldkey";
    /** 组关系 grouprelation */
    public static final String GROUP_RELATION = "grouprelation";
    /** 定义类型 definetype */
    public static final String DEFINE_TYPE = "definetype";
    /** 直接定义 definetype-0 */
    public static final String DEFINE_TYPE_DIRECT = "0";
    /** 分组定义 definetype-1 */
    public static final String DEFINE_TYPE_GROUP = "1";

}
