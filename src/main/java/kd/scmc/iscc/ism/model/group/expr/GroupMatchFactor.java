/*
 * Holds one group match condition: the param key to read, the comparison word, the set of allowed
 * group ids, and the group relation id used when checking membership.
 */
package kd.scmc.iscc.ism.model.group.expr;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class GroupMatchFactor {

    private String key;
    private String compare;
    private Long relationId;
    /**
     * A hash set, so duplicate group ids collapse and their order is not kept.
     */
    private Set<Long> groupIds = new HashSet<Long>(16);

    public GroupMatchFactor(String key, String compare, Collection<Long> groupIds, Long relationId) {
        this.key = key;
        this.compare = compare;
        this.groupIds.addAll(groupIds);
        this.relationId = relationId;
    }

    /**
     * Single-group form, with the comparison fixed to "in".
     */
    public GroupMatchFactor(String key, Long groupId, Long relationId) {
        this.key = key;
        this.compare = "in";
        this.groupIds.add(groupId);
        this.relationId = relationId;
    }

    /**
     * Returns null when the set is empty, and otherwise one element of the set; the result is only
     * definite when the factor holds a single id.
     */
    public Long getGroupId() {
        if (this.groupIds.isEmpty()) {
            return null;
        }
        return this.groupIds.iterator().next();
    }

    public Set<Long> getGroupIds() {
        return this.groupIds;
    }

    public String getKey() {
        return this.key;
    }

    public String getCompare() {
        return this.compare;
    }

    public Long getRelationId() {
        return relationId;
    }
}
