/*
 * Handles a matched row whose id was not loaded, or a setter whose setDynaObj was never called. In
 * that case it falls back to an object built by the utility for that entity type and id.
 */
package kd.scmc.iscc.ism.model.vs.impl;

import kd.bos.entity.MainEntityType;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;

/**
 *
 * 根据condition Expr 数据的Id去加载数据，ID对应的数据，无则生成模拟数据
 *
 */
public class DynaObjDummyConditionValueSetter extends DynaObjConditionValueSetter {

    public DynaObjDummyConditionValueSetter(MainEntityType conditionEntityType, String entityType, String valueStr){
        super(conditionEntityType, entityType, valueStr);
    }

    @Override
    protected Object getValueFromExpr(String expression) {
        Object valueFromExpr = super.getValueFromExpr(expression);
        if (valueFromExpr == null) {
            valueFromExpr = DynamicObjectUtil.buildObject(getEntityType(), Long.valueOf(expression));

        }
        return valueFromExpr;
    }

}
