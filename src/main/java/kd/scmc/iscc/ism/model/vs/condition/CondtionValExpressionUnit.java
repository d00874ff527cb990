/*
 * Holds one condition row: a filter condition compiled into an expression over the condition
 * entity's fields, plus the raw value expression to use when it matches. Callers collect
 * getParamKeys to know which field values to supply, then pass those values to isMatch.
 */
package kd.scmc.iscc.ism.model.vs.condition;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.CRCondition;
import kd.bos.entity.botp.CRFormula;
import kd.bos.entity.botp.CRValByCondition;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.formula.BOSExpression;
import kd.bos.formula.FormulaEngine;

/**
 *
 * 条件取值单元，包含条件脚本及计算出给值脚本（CRFormula）
 *
 */
public class CondtionValExpressionUnit {

    private int seq = 999;
    private BOSExpression conExpr = null;
    private String valExpr = null;

    /**
     * 根据条件表达式对象初始化条件取值表达式单元
     * 
     * @param condtion
     * @return
     */
    public static CondtionValExpressionUnit create(MainEntityType conditionEntityType, CRValByCondition condtion) {
        // If either argument is missing, this returns null instead of a unit.
        if (condtion == null || conditionEntityType == null) {
            return null;
        }
        // 初始化条件表达式
        BOSExpression condtionExpr = null;
        CRCondition condition = condtion.getCondition();
        if (condition != null) {
            FilterBuilder filterBuilder = new FilterBuilder(conditionEntityType, condition.getFilterCondition());
            // Only the first script returned by the filter builder becomes the condition
            // expression.
            String conditionStr = filterBuilder.buildFilterScript()[0];
            condtionExpr = new BOSExpression(conditionStr);
        }

        // 初始化取值表达式
        String valExpr = null;
        CRFormula formula = condtion.getFormula();
        // A missing formula leaves the value expression null, which the text and plain
        // dynamic-object setters turn into a null value.
        if (formula != null) {
            valExpr = formula.getExpression();
        }

        return new CondtionValExpressionUnit(condtion.getSeq(), condtionExpr, valExpr);
    }

    private CondtionValExpressionUnit(int seq, BOSExpression conExpr, String valExpr) {
        this.seq = seq;
        this.conExpr = conExpr;
        this.valExpr = valExpr;
    }

    /**
     * 条件表达式中所有变量的字段标识
     */
    public Set<String> getParamKeys() {
        // Only variables of the condition expression are collected; the value expression is never
        // parsed for fields.
        Set<String> keys = new HashSet<>(16);

        if (conExpr != null) {
            keys.addAll(conExpr.getVars());
        }

        return keys;
    }

    /**
     * 是否条件匹配
     * 
     * @param params
     * @return
     */
    public boolean isMatch(Map<String, Object> params) {
        // Without a condition the row matches any params, so it acts as a catch-all in the
        // setters' first-match search.
        if (conExpr != null) {
            return (Boolean)FormulaEngine.execExcelFormula(conExpr.getExpr(), params, null);
        }

        return true;
    }

    public BOSExpression getConExpr() {
        return conExpr;
    }

    public int getSeq() {
        return seq;
    }

    public String getValExpr() {
        return valExpr;
    }

}
