// Stand-in for the host platform's class kd.bos.entity.filter.FilterBuilder, written from this project's calls.
// It turns the project's filter-condition JSON into a condition text (see standin.expr.FilterText).
package kd.bos.entity.filter;

import kd.bos.entity.MainEntityType;
import standin.expr.FilterText;

public class FilterBuilder {

    /** Kept as given; the JSON names its fields directly, so the text does not need it. */
    private final MainEntityType entityType;
    private final String filterCondition;

    public FilterBuilder(MainEntityType entityType, String filterCondition) {
        this.entityType = entityType;
        this.filterCondition = filterCondition;
    }

    /** One element: the condition text, or "" when there is no condition. */
    public String[] buildFilterScript() {
        return new String[] {FilterText.toScript(filterCondition)};
    }
}
