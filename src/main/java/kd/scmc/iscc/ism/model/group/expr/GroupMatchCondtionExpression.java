/*
 * Turns a list of condition entries into a boolean formula and evaluates it for one set of data
 * ids. Each entry adds its optional left text, its entry id as a placeholder, its optional right
 * text and, between entries, its logic word; it also stores a factor under that same id. isMatch
 * checks every factor against the classifier, replaces each id in the formula text with true or
 * false, and passes the text to FormulaEngine's Excel formula evaluation. Instances come only from
 * create, which runs init before returning.
 */
package kd.scmc.iscc.ism.model.group.expr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.config.client.util.StringUtils;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.formula.FormulaEngine;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.model.group.DataGroupClassfier;

public class GroupMatchCondtionExpression implements IGroupMatchExpression {

    // 缓存值，避免多次对值进行转换
    private Map<Long, GroupMatchFactor> factors = new HashMap<Long, GroupMatchFactor>(16);
    /**
     * The formula with entry ids as placeholders; when it is empty, isMatch treats every input as
     * a match.
     */
    private String sourceExpr = null;

    /**
     * Must be given the condition entries; init fills both the formula text and the factor map
     * before the instance is handed out.
     */
    public static GroupMatchCondtionExpression create(DynamicObjectCollection gmcEntries) {
        GroupMatchCondtionExpression expr = new GroupMatchCondtionExpression();
        expr.init(gmcEntries);
        return expr;
    }

    private GroupMatchCondtionExpression() {
    }

    private void init(DynamicObjectCollection gmcEntries) {
        StringBuilder builder = new StringBuilder();
        // Example: entry 101 with gleft "(" and glogic "and", then entry 102 with gright ")",
        // gives "(101 and 102)".
        for (int i = 0; i < gmcEntries.size(); i++) {
            DynamicObject mcEntry = gmcEntries.get(i);

            String left = mcEntry.getString("gleft");
            if (!StringUtils.isEmpty(left)) {
                builder.append(left);
            }

            long entryId = mcEntry.getLong("id");
            // 因子
            GroupMatchFactor factor = this.buildFactor(mcEntry);
            this.factors.put(entryId, factor);
            builder.append(entryId);

            String right = mcEntry.getString("gright");
            if (!StringUtils.isEmpty(right)) {
                builder.append(right);
            }

            // The logic word of the last entry is never appended, so a trailing joiner does not
            // end the formula.
            if (i < (gmcEntries.size() - 1)) {
                builder.append(" ");
                builder.append(mcEntry.getString("glogic"));
                builder.append(" ");
            }
        }
        this.sourceExpr = builder.toString();
    }

    /**
     * Builds a factor from the entry's dimension key, comparison, the group ids stored as a JSON
     * list, and the primary key of the linked group relation.
     */
    private GroupMatchFactor buildFactor(DynamicObject mcEntry) {
        String key = mcEntry.getString("gconditiondimkey");
        String compare = mcEntry.getString("gcomparison");
        String conditionValueStr = mcEntry.getString("gconditionvaluestr_tag");
        DynamicObject relation = mcEntry.getDynamicObject("grouprelation");

        List<?> list = SerializationUtils.fromJsonStringToList(conditionValueStr, Object.class);
        List<Long> groupIds = new ArrayList<Long>(list.size());
        // Each element goes through String.valueOf and then Long.valueOf, so both JSON numbers and
        // numeric strings are accepted; a non-numeric element throws NumberFormatException.
        for (Object groupId : list) {
            groupIds.add(Long.valueOf(String.valueOf(groupId)));
        }

        return new GroupMatchFactor(key, compare, groupIds, DynamicObjectUtil.getPkValue(relation));
    }

    @Override
    public boolean isMatch(Map<String, Object> param, DataGroupClassfier classfier) {
        if (StringUtils.isEmpty(this.sourceExpr)) {
            return true;
        }
        // With conditions present but no classifier, no factor can be checked, so the whole
        // expression fails.
        if (classfier == null) {
            return false;
        }

        // Every factor is evaluated before any substitution, so the formula is never given a
        // partly replaced string.
        Map<Long, Boolean> factorResults = new HashMap<Long, Boolean>(16);
        for (Map.Entry<Long, GroupMatchFactor> entryFactor : this.factors.entrySet()) {
            Long id = entryFactor.getKey();
            boolean result = this.checkFactor(entryFactor.getValue(), param, classfier);
            factorResults.put(id, result);
        }

        String exprs = this.sourceExpr;
        for (Map.Entry<Long, Boolean> factorResult : factorResults.entrySet()) {
            // With 101 true and 102 false, "(101 and 102)" becomes "(true and false)".
            exprs = exprs.replaceAll(String.valueOf(factorResult.getKey()),
                    String.valueOf(factorResult.getValue()));
        }
        return (boolean)FormulaEngine.execExcelFormula(exprs);
    }

    /**
     * The value under the factor key in param is cast to Long, so callers must put Long ids there.
     * The factor holds when the id is on any of its groups under its relation and the comparison
     * is "in"; any other comparison inverts that. A missing id counts as not on a group, so it
     * fails "in" and passes the other comparisons.
     */
    private boolean checkFactor(GroupMatchFactor factor, Map<String, Object> param, DataGroupClassfier classfier) {
        Long dataId = (Long)param.get(factor.getKey());

        if (classfier == null) {
            return false;
        }

        boolean isOnGroup = false;
        if (dataId != null) {
            for (Long groupId : factor.getGroupIds()) {
                if (classfier.isDataOnGroup(dataId, groupId, factor.getRelationId())) {
                    isOnGroup = true;
                    break;
                }
            }
        }

        if ("in".equals(factor.getCompare())) {
            return isOnGroup;
        } else {
            return !isOnGroup;
        }
    }

    @Override
    public Set<String> getKeys() {
        Set<String> keys = new HashSet<String>(this.factors.size());
        for (GroupMatchFactor factor : this.factors.values()) {
            keys.add(factor.getKey());
        }
        return keys;
    }

}
