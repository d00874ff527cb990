/*
 * Holds the field keys of a grouping relation that links a data object to a group object. It also
 * holds the two values of the relation type field, "in" and "out".
 */
package kd.scmc.iscc.ism.common.consts.billfield;

/**
 * <p>
 * <strong>分组关系常量定义</strong>
 * </p>
 **/
public class GroupRelConsts {
    public static final String DATA_OBJ = "dataobj";

    public static final String GROUP_OBJ = "groupobj";

    public static final String LONG_NUMBER_KEY = "longnumberkey";

    public static final String RELATION_TYPE = "relationtype";

    public static final String RELATION_TYPE_IN = "in";

    public static final String RELATION_TYPE_OUT = "out";

    public static final String RELATION_OBJ = "relationobj";

    public static final String DATA_KEY = "datakey";

    public static final String GROUP_KEY = "groupkey";
}
