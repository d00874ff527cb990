/*
 * Lets expression-based match units build their filter from the matchconditions entry collection
 * of the result object; the constructor does not do this, so subclasses call initCondition
 * themselves.
 */
package kd.scmc.iscc.ism.model.match.unit.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.formula.BOSExpression;
import kd.scmc.iscc.ism.business.helper.MatchConditionHelper;
import kd.scmc.iscc.ism.common.utils.CommonUtils;

/**
 * 带有匹配条件的匹配单元<br>
 * 考虑了条件过滤的公共方法
 */
public abstract class AbstractConditionMatchUnit extends AbstractExpressionUnit {

    protected AbstractConditionMatchUnit(DynamicObject resultObject) {
        super(resultObject);
    }

    /**
     * 初始化重构条件表达式
     */
    protected void initCondition() {

        DynamicObjectCollection mcEntries = getResultObject().getDynamicObjectCollection("matchconditions");

        // With no entries the expression keeps its current value, and by default that leaves the
        // unit matching everything.
        if (CommonUtils.collectionIsNotEmpty(mcEntries)) {
            // 存在匹配条件，构建表达式
            String expression = MatchConditionHelper.buildExpression(mcEntries);
            setExpr(new BOSExpression(expression));
        }

    }
}
