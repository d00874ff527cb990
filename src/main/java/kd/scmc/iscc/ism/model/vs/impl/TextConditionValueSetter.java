/*
 * Returns the first matching row's value expression text itself as the value, without evaluating
 * it; no match gives null.
 */
package kd.scmc.iscc.ism.model.vs.impl;

import kd.bos.entity.MainEntityType;

/**
 *
 * 字符条件定值取值策略，直接返回取值表达式
 *
 */
public class TextConditionValueSetter extends AbstractCondtionValueSetter {

    public TextConditionValueSetter(MainEntityType conditionEntityType, String valueStr){
        super(conditionEntityType, valueStr);
    }

    @Override
    protected Object getValueFromExpr(String expression) {
        return expression;
    }

}
