/*
 * Extends condition-based matching with a grouping-dimension check. A bill matches only when the
 * inherited expression accepts it and, if a group condition is set, that condition also accepts
 * the bill's values for its keys, judged with the assigned classifier.
 */
package kd.scmc.iscc.ism.model.match.unit.impl;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.model.group.DataGroupClassfier;
import kd.scmc.iscc.ism.model.group.expr.IGroupMatchExpression;
import kd.scmc.iscc.ism.model.match.entity.MatchArgs;

public abstract class AbstractGroupExpressionUnit extends AbstractConditionMatchUnit {

    /**
     * 分组维度匹配条件
     */
    private IGroupMatchExpression groupCondition = null;
    private DataGroupClassfier classfier;

    protected AbstractGroupExpressionUnit(DynamicObject resultObject) {
        super(resultObject);
    }

    @Override
    public boolean isMatch(MatchArgs args) {
        // 表达式匹配且维度匹配
        return super.isMatch(args) && groupMatch(args);
    }

    private boolean groupMatch(MatchArgs args) {
        // With no group condition, the dimension check always passes.
        if (groupCondition == null) {
            return true;
        }

        // Reuses the expression parameter building, so reference values reach the group condition
        // as IDs; the classifier passed along is whatever setClassfier last stored, which may be
        // null.
        Map<String, Object> groupDimValue = buildMatchParam(args, groupCondition.getKeys());
        return groupCondition.isMatch(groupDimValue, getClassfier());
    }

    public void setClassfier(DataGroupClassfier classfier) {
        this.classfier = classfier;
    }

    public DataGroupClassfier getClassfier() {
        return this.classfier;
    }

    public void setGroupCondition(IGroupMatchExpression groupCondition) {
        this.groupCondition = groupCondition;
    }

    public IGroupMatchExpression getGroupCondition() {
        return groupCondition;
    }

}
