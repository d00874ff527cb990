/*
 * Base for condition-driven setters, where the raw value string is JSON for a list of condition
 * rows, parsed lazily into expression units on first use. getValue walks the units in list order
 * and hands the first matching unit's value expression to the subclass, which turns it into the
 * result. If no unit matches, the result is null.
 */
package kd.scmc.iscc.ism.model.vs.impl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.CRValByCondition;
import kd.bos.entity.botp.CRValByConditions;
import kd.scmc.iscc.ism.model.vs.condition.CondtionValExpressionUnit;

/**
 *
 * 条件取值抽象实现
 *
 */
public abstract class AbstractCondtionValueSetter extends AbstractValueSetter {

    private MainEntityType conditionEntityType;
    private List<CondtionValExpressionUnit> cveUnits = null;

    protected AbstractCondtionValueSetter(MainEntityType conditionEntityType, String valueStr){
        super(valueStr);
        this.conditionEntityType = conditionEntityType;
    }

    /**
     * Reached only through getCveUnits, so the JSON is parsed once per instance. The list is
     * created before parsing, so it stays empty rather than null when nothing is configured.
     */
    private void initConditions() {
        this.cveUnits = new ArrayList<>(16);

        String valueStr = getValueStr();
        CRValByConditions valByConditions =
            SerializationUtils.fromJsonString(valueStr, CRValByConditions.class);
        if (valByConditions == null) { // 未配置“取值条件”，的是没有取值条件的数据
            return;
        }

        for (CRValByCondition condtion : valByConditions.getItems()) {
            cveUnits.add(CondtionValExpressionUnit.create(conditionEntityType, condtion));
        }
    }

    /**
     * The expressions are collected into a set, so repeated expressions appear once and a null
     * expression can appear as one element.
     */
    public final Set<String> getAllValueExprs() {
        Set<String> allValueExprs = new HashSet<>(16);
        for (CondtionValExpressionUnit cveUnit : getCveUnits()) {
            allValueExprs.add(cveUnit.getValExpr());
        }

        return allValueExprs;
    }

    @Override
    public final Set<String> getParamKey() {
        Set<String> allKeys = new HashSet<>(16);
        for (CondtionValExpressionUnit cveUnit : getCveUnits()) {
            allKeys.addAll(cveUnit.getParamKeys());
        }

        return allKeys;
    }

    @Override
    public final Object getValue(Map<String, Object> params) {
        // Order matters. With row A (stock > 10, value X) followed by row B (no condition, value
        // Y), stock 20 yields X and stock 5 yields Y.
        for (CondtionValExpressionUnit cveUnit : getCveUnits()) {
            if (cveUnit.isMatch(params)) {
                return getValueFromExpr(cveUnit.getValExpr());
            }
        }
        return null;
    }

    /**
     * 根据表达式的值获取
     * 
     * @param expression
     * @return
     */
    protected abstract Object getValueFromExpr(String expression);

    public final List<CondtionValExpressionUnit> getCveUnits() {
        if (cveUnits == null) {
            initConditions();
        }
        return cveUnits;
    }

}
