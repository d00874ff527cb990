package kd.scmc.iscc.ism.common.consts.field;

/**
 * 结算-取价规则方案<br/>
 * ism_price_rule_plan
 */

public class PriceRulePlanConsts {

    /**
     * Only field keys of ism_price_rule_plan; definetype holds "0" when an entry row matches a
     * price rule field and "1" when it assigns a value.
     */
    private PriceRulePlanConsts() {
    }

    /** 目标单据 targetbill */
    public static final String TARGET_BILL = "targetbill";
    /** 备注 remark */
    public static final String REMARK = "remark";
    /** 分录 */
    public static final String DT = "entryentity";
    /** 取价规则字段名称 pricerulefieldname */
    public static final String PRICE_RULE_FILED_NAME = "pricerulefieldname";
    /** 取价规则字段key pricerulefieldkey */
    public static final String PRICE_RULE_FILED_KEY = "pricerulefieldkey";
    /** 目标字段名称 targetfieldname */
    public static final String TARGET_FILED_NAME = "targetfieldname";
    /** 目标字段key targetfieldkey */
    public static final String TARGET_FILED_KEY = "targetfieldkey";
    /** 常量 constants */
    public static final String CONSTANTS = "constants";
    /** 常量描述 constantsdesc */
    public static final String CONSTANTS_DES = "constantsdesc";
    /** 定义类型 definetype */
    public static final String DEFINE_TYPE = "definetype";
    /** 匹配 definetype-0 */
    public static final String DEFINE_TYPE_MATCH = "0";
    /** 赋值 definetype-1 */
    public static final String DEFINE_TYPE_SET = "1";

}
