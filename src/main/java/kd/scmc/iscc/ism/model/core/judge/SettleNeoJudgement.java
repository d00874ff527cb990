/*
 * Decides which settlement rule applies to each bill of one bill type. create loads the enabled
 * rules for the type in ascending priority order. getBillHandler queries the union of every rule's
 * fields for the given bills and tries the rules in that order. Each bill gets the first rule
 * whose filter matches and whose org or relation data allow settlement, and bills that no rule
 * fits are left out of the returned map.
 */
package kd.scmc.iscc.ism.model.core.judge;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.formula.BOSExpression;
import kd.bos.formula.FormulaEngine;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.iscc.ism.common.utils.CommonUtils;

/**
 * <p>结算判断<p>
 */
public class SettleNeoJudgement {
    private final String billType;
    private List<SettleNeoJudgeHandler> handlers = new ArrayList<>();

    private SettleNeoJudgement(String billType) {
        this.billType = billType;
    }

    public static SettleNeoJudgement create(String billtype) {
        SettleNeoJudgement sbJudgement = new SettleNeoJudgement(billtype);
        sbJudgement.init();
        return sbJudgement;
    }

    /**
     * With no enabled rules, handlers stays empty and getBillHandler returns an empty map.
     */
    public void init() {
        QFilter filter = new QFilter("bill", "=", this.billType).and("enable", "=", Boolean.TRUE);
        DynamicObjectCollection settleJudgements = QueryServiceHelper.query("ism_interorgsettlecfg",
                "id, bill, number, balanceorg, ownerorg, settlerelation, billfilterstr, billfilterstr_tag, priority",
                filter.toArray(), "priority asc");
        if (settleJudgements == null || settleJudgements.isEmpty()) {
            return;
        }
        for (DynamicObject settleJudgement : settleJudgements) {
            SettleNeoJudgeHandler handler = SettleNeoJudgeHandler.build(settleJudgement);
            handlers.add(handler);
        }
    }

    public Map<Long, SettleNeoJudgeHandler> getBillHandler(Collection<Long> billIds) {
        if (handlers == null) {
            return new HashMap<>(128);
        }
        // id is added so that rows can be mapped back to bills. Empty and null keys, left by rules
        // that don't set a field, are dropped before they reach the select list.
        Set<String> allNeedQueryKeys = getAllNeedQueryKeys();
        allNeedQueryKeys.add("id");
        allNeedQueryKeys.remove("");
        allNeedQueryKeys.remove(null);
        DynamicObjectCollection billInfos = QueryServiceHelper.query(
                "SettleNeoJudgement.getBillHandler",
                billType, CommonUtils.transToStr(allNeedQueryKeys),
                new QFilter("id", "in", billIds).toArray(), "id asc");
        // A linked list makes removing rows during iteration cheap. Each bill assigned to a rule
        // is removed, so later rules only see bills that are still unassigned.
        List<DynamicObject> objs = new LinkedList<>(billInfos);
        Map<Long, SettleNeoJudgeHandler> idToHandler = new HashMap<>(billIds.size());
        for (SettleNeoJudgeHandler handler : handlers) {
            boolean isConfigSR = handler.isConfigSettleRelation();
            boolean isConfigSD = handler.isConfigSupAndDem();
            Iterator<DynamicObject> iterator = objs.iterator();
            while (iterator.hasNext()) {
                DynamicObject billRowInfo = iterator.next();
                Long billId = billRowInfo.getLong("id");
                // A row whose id already has a rule, such as a second row for the same bill, is
                // dropped.
                if (idToHandler.containsKey(billId)) {
                    iterator.remove();
                    continue;
                }
                // 1. 条件判断
                if (isMatchFilter(handler, billRowInfo)) {
                    // 2. 判断是否可以结算
                    if (checkCanSettle(handler, isConfigSR, isConfigSD, billRowInfo)) {
                        iterator.remove();
                        idToHandler.put(billId, handler);
                    }
                }
            }
        }
        return idToHandler;
    }

    private boolean checkCanSettle(SettleNeoJudgeHandler handler, boolean isConfigSR, boolean isConfigSD,
                                   DynamicObject billRowInfo) {
        // A non-zero settlement relation is enough on its own. If it is zero or not configured,
        // the owner and settlement org check decides.
        if (isConfigSR && billRowInfo.getLong(handler.getSettleRelationKey()) != 0) {
            return true;
        } else if (isConfigSD) {
            // sup and dem
            long ownerId = billRowInfo.getLong(handler.getOwnerOrgKey());
            // When a type field is known, the org must be of type bos_org; otherwise the bill
            // cannot settle.
            if (handler.getOwnerOrgTypeKey() != null
                    && !"bos_org".equals(billRowInfo.getString(handler.getOwnerOrgTypeKey()))) {
                return false;
            }
            long settleOrgId = billRowInfo.getLong(handler.getSettleOrgKey());
            if (handler.getSettleOrgTypeKey() != null
                    && !"bos_org".equals(billRowInfo.getString(handler.getSettleOrgTypeKey()))) {
                return false;
            }
            // Both orgs must be set and must differ: owner 100 with settlement org 200 settles,
            // while 100 and 100, or 0 and 200, do not.
            return ownerId != 0 && settleOrgId != 0 && ownerId != settleOrgId;
        }
        return false;
    }

    private boolean isMatchFilter(SettleNeoJudgeHandler handler, DynamicObject billRowInfo) {
        BOSExpression expr = handler.getExpr();
        // no filter configured: every bill matches
        if (expr == null) {
            return true;
        }
        Map<String, Object> ctx = new HashMap<>(16);
        Set<String> vars = expr.getVars();
        // An expression with no variables is treated as a match without being evaluated.
        if (vars.isEmpty()) {
            return true;
        }
        // Each variable is filled from the bill row field of the same name, and the formula's
        // boolean result decides the match.
        for (String var : vars) {
            ctx.put(var, billRowInfo.get(var));
        }
        return (Boolean) FormulaEngine.execExcelFormula(expr.getExpr(), ctx, null);
    }

    public Set<String> getAllNeedQueryKeys() {
        // Builds the union of every rule's fields, used as the single select list for all bills.
        Set<String> keys = new HashSet<>(handlers.size());
        for (SettleNeoJudgeHandler handler : handlers) {
            keys.addAll(handler.getNeedQueryKeys());
        }
        return keys;
    }

}
