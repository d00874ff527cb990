/*
 * Matches one price rule entry row against a settlement bill, checking the row's effective date
 * window before the inherited expression and group matching. Callers fill that inherited state
 * first: initDirectDim turns the row's non-empty direct dimension values into an equality filter
 * expression on the mapped bill model fields, and initGroupDim turns its group dimension
 * references into group match factors.
 */
package kd.scmc.iscc.ism.model.match.unit.impl;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.formula.BOSExpression;
import kd.bos.orm.query.QFilter;
import kd.scmc.iscc.ism.business.helper.MatchConditionHelper;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.model.bill.ISettleBillModel;
import kd.scmc.iscc.ism.model.group.expr.GroupMatchEntryExpression;
import kd.scmc.iscc.ism.model.mapcfg.fieldinfo.MatchFieldInfo;
import kd.scmc.iscc.ism.model.match.entity.MatchArgs;

public class PriceRuleEntryMatchUnit extends AbstractGroupExpressionUnit {
    public static PriceRuleEntryMatchUnit build(DynamicObject resultObject) {
        return new PriceRuleEntryMatchUnit(resultObject);
    }

    private PriceRuleEntryMatchUnit(DynamicObject resultObject) {
        super(resultObject);
    }

    @Override
    public boolean isMatch(MatchArgs args) {
        // Short-circuits, so super.isMatch is not evaluated for a bill whose business time falls
        // outside the row's window.
        return isEffective(args.getBillModel()) && super.isMatch(args);
    }

    private boolean isEffective(ISettleBillModel model) {
        Date startDate = getResultObject().getDate("entrystarteffectivedate");
        Date endDate = getResultObject().getDate("entryendeffectivedate");
        // Stays null when the args carry no bill model, and that null is still passed on to
        // isOnEffective.
        Date bizTime = null;
        if (model != null) {
            bizTime = (Date) model.getValue("biztime");
        }
        return MatchConditionHelper.isOnEffective(bizTime, startDate, endDate);
    }

    public void initDirectDim(List<MatchFieldInfo> directMatchFields) {
        DynamicObject priceRuleEntry = getResultObject();
        StringBuilder exprBuilder = new StringBuilder();
        // Set after the first appended filter so " AND " only goes between filters; for fields A
        // (null), B ("x") and C (a reference), A is skipped, B is appended bare and C is preceded
        // by " AND ".
        boolean addAnd = false;
        for (MatchFieldInfo info : directMatchFields) {
            String dimKey = info.getMatchDimKey();
            String modelKey = info.getModelKey();

            Object value = priceRuleEntry.get(dimKey);
            if (value == null) {
                continue;
            }
            if (value instanceof DynamicObject) {
                // References are compared by the id getMasterObjectId returns, not by the object
                // itself.
                value = getMasterObjectId((DynamicObject) value);
            } else if (value instanceof String) {
                if (StringUtils.isEmpty((String) value)) {
                    continue;
                }
            }
            if (addAnd) {
                exprBuilder.append(" AND ");
            } else {
                addAnd = true;
            }

            exprBuilder.append(new QFilter(modelKey, "=", value));
        }

        String expression = exprBuilder.toString();
        // When every field was skipped, no expression is set and the unit keeps whatever
        // expression it already had.
        if (StringUtils.isNotEmpty(expression)) {
            setExpr(new BOSExpression(expression));
        }
    }

    public void initGroupDim(List<MatchFieldInfo> groupMatchFields) {
        GroupMatchEntryExpression conditions = new GroupMatchEntryExpression();
        for (MatchFieldInfo fieldInfo : groupMatchFields) {
            String dimKey = fieldInfo.getMatchDimKey();
            DynamicObject groupObj = getResultObject().getDynamicObject(dimKey);
            if (groupObj == null) {
                continue;
            }
            conditions.addFactor(fieldInfo.getModelKey(),
                    DynamicObjectUtil.getPkValue(groupObj),
                    DynamicObjectUtil.getPkValue(fieldInfo.getGroupRelation())
                    );
        }

        // Called even when every group dimension was null, which leaves an empty condition.
        setGroupCondition(conditions);
    }
}
