/*
 * Matches a settlement bill against a formula expression: isMatch reads each variable the
 * expression names from the bill model, turns reference and multilingual values into plain values,
 * and evaluates the expression with the formula engine to decide the match. Subclasses install the
 * expression through setExpr. An optional control checker, when set, changes how referenced
 * objects are turned into IDs.
 */
package kd.scmc.iscc.ism.model.match.unit.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.entity.formula.BOSExpression;
import kd.bos.formula.FormulaEngine;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.scmc.iscc.ism.business.helper.CtrlInfoChecker;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.model.bill.ISettleBillModel;
import kd.scmc.iscc.ism.model.match.entity.MatchArgs;
import kd.scmc.iscc.ism.model.match.unit.AbstractMatchUnit;

/**
 * 包含有表达式的匹配单元基类，方便根据表达式过滤
 */
public abstract class AbstractExpressionUnit extends AbstractMatchUnit {

    public static final Log log = LogFactory.getLog(AbstractExpressionUnit.class);

    /**
     * Optional; when it is absent, referenced objects are reduced to their own primary key instead
     * of a master ID.
     */
    private CtrlInfoChecker ctrlChecker;
    /**
     * 定义匹配时是否过滤的表达式，及检查得到的变量表达式集合。
     */
    private BOSExpression expr;

    /**
     * 构造器，实际使用子类构造器。
     *
     * @param resultObject
     */
    protected AbstractExpressionUnit(DynamicObject resultObject) {

        super(resultObject);

    }

    /**
     * 判断是否匹配 ISettleBillModel bill<br>
     *
     * @param args 匹配参数内容是 ISettleBillModel bill
     */
    @Override
    public boolean isMatch(MatchArgs args) {
        // 表达式不存在，直接通过
        if (expr == null) {
            return true;
        }

        Set<String> vars = expr.getVars();
        // 变量字段为空
        if (vars.isEmpty()) {
            return true;
        }

        // Values come from the bill model keyed by variable name; the formula result is cast to
        // Boolean, so the expression must evaluate to true or false.
        Map<String, Object> param = buildMatchParam(args, vars);

        // 进行表达式执行, true | false
        return (Boolean) FormulaEngine.execExcelFormula(expr.getExpr(), param, null);

    }

    /**
     * 获取当前匹配单元内容使用的匹配字段集合。
     *
     * @return 需要使用的字段对象列表
     */
    public Set<String> getDimKeys() {
        // Returns a fresh set, so callers may change it without touching the expression; the set
        // is empty when no expression is set.
        Set<String> fields = new HashSet<>(32);
        if (expr != null) {
            fields.addAll(expr.getVars());
        }
        return fields;
    }

    /**
     * 设置匹配表达式，供子类使用。
     *
     * @param expr
     */
    public void setExpr(BOSExpression expr) {
        this.expr = expr;
    }

    /**
     * 根据表达式获取对应的匹配参数
     *
     * @param args 匹配参数
     * @param vars 表达式涉及的字段变量集合
     * @return 取值后组织成的参数字典对象
     */
    protected Map<String, Object> buildMatchParam(MatchArgs args, Set<String> vars) {
        if (CommonUtils.collectionIsEmpty(vars)) {
            return new HashMap<String, Object>(0);
        }
        Map<String, Object> info = new HashMap<>(vars.size());

        ISettleBillModel billModel = args.getBillModel();

        // 没有业务单据
        if (billModel == null) {
            // Without a bill model the map stays empty, so the expression is evaluated with no
            // variable values.
            return info;
        }

        for (String var : vars) {
            // 获取字段属性名称如 subbilltype.isync
            Object value = billModel.getValue(var);

            // Reference values are reduced to IDs, so the expression compares IDs rather than
            // objects.
            if (value instanceof DynamicObject) {
                // 动态对象取主数据ID
                DynamicObject dynaObj = (DynamicObject) value;
                value = getMasterObjectId(dynaObj);
            } else if (value instanceof ILocaleString) {
                // 多语言文本，进行文本值获取
                ILocaleString localValue = (ILocaleString) value;
                value = localValue.getLocaleValue();
            }

            info.put(var, value);

        }

        return info;
    }

    public void setChecker(CtrlInfoChecker ctrlChecker) {
        this.ctrlChecker = ctrlChecker;
    }

    public CtrlInfoChecker getCtrlChecker() {
        return this.ctrlChecker;
    }

    /**
     * Asks the control checker for the master ID when one is set, and otherwise falls back to the
     * object's primary key.
     */
    protected Object getMasterObjectId(DynamicObject dynaObj) {
        CtrlInfoChecker ctrlChecker = getCtrlChecker();

        if (ctrlChecker == null) {
            return DynamicObjectUtil.getPkValue(dynaObj);
        }

        return ctrlChecker.getMasterId(dynaObj);
    }

}
