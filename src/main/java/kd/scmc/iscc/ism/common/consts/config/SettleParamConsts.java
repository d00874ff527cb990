package kd.scmc.iscc.ism.common.consts.config;

import kd.scmc.iscc.ism.common.consts.field.BaseSupAndDemConsts;

/**
 * <p>
 * <strong>根据业务语义解析出结算公共参数</strong>
 * </p>
 **/
public class SettleParamConsts extends BaseSupAndDemConsts {

    /** 列类型*/
    public static final String COLUMN_TYPE = "columntype";
    /** 通用类型*/
    public static final String COLUMN_TYPE_COM = "com";

    /** 供应商类型*/
    public static final String COLUMN_TYPE_SUP = "sup";

    /** 需求方类型*/
    public static final String COLUMN_TYPE_DEM = "dem";

    /** 映射关系-值类型 常量*/
    public static final String VALUE_TYPE_CONSTS = "e";

    /** 映射关系-值类型 过滤条件*/
    public static final String VALUE_TYPE_CONDITON = "c";

    /** 通用映射关系属性 */
    public static final String ENTRY_DATA_INFO = "datainfo";

    /** 目标属性 标签*/
    public static final String TARGET_FIELD_NAME = "targetfieldname";

    /** 目标属性key*/
    public static final String TARGET_FIELD_KEY = "targetfieldkey";

    /** 值类型*/
    public static final String VALUE_TYPE = "valuetype";

    /** 常量标签*/
    public static final String CONSTANTS_DESC = "constantsdesc";

    /** 常量 */
    public static final String CONSTANTS = "constants";

    /** 常量&标签 */
    public static final String CONSTANTS_TAG = "constants_tag";



}
