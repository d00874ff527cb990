package kd.scmc.iscc.ism.common.consts.field;

/**
 * 结算关系的供方、需方信息<br/>
 */
public class BaseSupAndDemConsts {

    /**
     * 供方
     */
    public static final String SUPPLIER = "supplier";

    /**
     * 需方
     */
    public static final String DEMAND = "demand";

    /**
     * 单据条件
     */
    public static final String DT_MC = "matchconditions";

    /**
     * 字段
     */
    public static final String CONDITION_DIM_TEXT = "conditondimtext";

    /**
     * 字段key
     */
    public static final String CONDITION_DIM_KEY = "conditiondimkey";

    /**
     * 是否与传入值比较
     */
    public static final String CONDITION_VALUE = "conditionvalue";

    /**
     * 传入参数
     */
    public static final String CONDITION_VALUE_STR = "conditionvaluestr";

    /**
     * 传入参数(标签)，前台面板使用，不持久化
     */
    public static final String CONDITION_VALUE_STR_TAG = "conditionvaluestr_tag";

    /**
     * 比较
     */
    public static final String COMPARISON = "comparison";

    /**
     * 左括号 多个异常，或者分组条件
     */
    public static final String LEFT = "left";

    /**
     * 右括号 多个异常，或者分组条件
     */
    public static final String RIGHT = "right";

    /**
     * 与或关系 且、或
     */
    public static final String LOGIC = "logic";

    /**
     * 分组条件 gmatchconditions
     */
    public static final String DT_GMC = "gmatchconditions";

    /**
     * 分组字段
     */
    public static final String G_CONDITION_DIM_TEXT = "gconditondimtext";

    /**
     * 分组字段key
     */
    public static final String G_CONDITION_DIM_KEY = "gconditiondimkey";

    /**
     * 分组是否与传入值比较
     */
    public static final String G_CONDITION_VALUE = "gconditionvalue";

    /**
     * 传入参数
     */
    public static final String G_CONDITION_VALUE_STR = "gconditionvaluestr";

    /**
     * 标签，前台渲染使用
     */
    public static final String G_CONDITION_VALUE_STR_TAG = "gconditionvaluestr_tag";

    /**
     * 分组关系 and、或
     */
    public static final String G_GROUP_RELATION = "grouprelation";

    /**
     * 分组比较
     */
    public static final String G_COMPARISON = "gcomparison";

    /**
     * 分组左括号 多个异常，或者分组条件
     */
    public static final String G_LEFT = "gleft";

    /**
     * 分组右括号 多个异常，或者分组条件
     */
    public static final String G_RIGHT = "gright";

    /**
     * 分组与或关系 且、或
     */
    public static final String G_LOGIC = "glogic";

}
