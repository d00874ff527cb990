/*
 * Holds the field keys of the ism_bill_reset_rule form: header fields, then the entryentity entry,
 * followed by its target field and constant keys.
 */
package kd.scmc.iscc.ism.common.consts.field;

/**
 * 单据字段重置规则<br/>
 * ism_bill_reset_rule
 */

public class BillFieldResetRuleConsts {
    /**
     * Kept private so the class serves only as a holder of static constants and cannot be
     * instantiated from outside.
     */
    private BillFieldResetRuleConsts() {
    }

    /**
     * 目标单据
     */
    public static final String TARGET_BILL = "targetbill";
    /**
     * 备注
     */
    public static final String REMARK = "remark";
    /**
     * 系统初始化
     */
    public static final String SYS_INIT = "sysinit";
    /**
     * 分录
     */
    public static final String DT = "entryentity";
    /**
     * 目标字段名称
     */
    public static final String TARGET_FILED_NAME = "targetfiledname";
    /**
     * 目标字段 key
     */
    public static final String TARGET_FILED_KEY = "targetfiledkey";
    /**
     * 常量
     */
    public static final String CONSTANTS = "constants";
    /**
     * 常量描述
     */
    public static final String CONSTANTS_DES = "constantsdesc";
}
