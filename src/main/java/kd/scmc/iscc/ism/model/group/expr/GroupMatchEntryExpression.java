/*
 * Matches a param map when every factor's data id lies on that factor's single group under its
 * relation, stopping at the first failure. Factors are appended with addFactor and always use the
 * "in" comparison. An empty factor list matches everything.
 */
package kd.scmc.iscc.ism.model.group.expr;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.model.group.DataGroupClassfier;

/**
 * 组表达式
 */
public class GroupMatchEntryExpression implements IGroupMatchExpression {

    private List<GroupMatchFactor> factors = new ArrayList<GroupMatchFactor>(16);

    public List<GroupMatchFactor> getFactors() {
        return this.factors;
    }

    /**
     * The three-argument factor constructor fixes the comparison to "in" and holds exactly one
     * group id.
     */
    public void addFactor(String key, Long groupId, Long relationId) {
        this.getFactors().add(new GroupMatchFactor(key, groupId, relationId));
    }

    @Override
    public Set<String> getKeys() {
        Set<String> keys = new HashSet<String>(this.factors.size());
        for (GroupMatchFactor factor : this.factors) {
            keys.add(factor.getKey());
        }
        return keys;
    }

    @Override
    public boolean isMatch(Map<String, Object> param, DataGroupClassfier classfier) {
        List<GroupMatchFactor> factors = this.getFactors();

        // With no factors there is nothing to test, so the result is true even when the classifier
        // is null.
        if (factors.isEmpty()) {
            return true;
        }

        for (GroupMatchFactor factor : factors) {
            Long dataId = (Long)param.get(factor.getKey());
            // A data id that CommonUtils.idIsNull rejects cannot lie on any group, so the whole
            // expression fails.
            if (CommonUtils.idIsNull(dataId)) {
                return false;
            }
            if (classfier == null) {
                return false;
            }
            // getGroupId returns the only id held by the factor, because these factors are built
            // with exactly one group.
            if (!classfier.isDataOnGroup(dataId, factor.getGroupId(), factor.getRelationId())) {
                return false;
            }
        }

        return true;
    }
}
