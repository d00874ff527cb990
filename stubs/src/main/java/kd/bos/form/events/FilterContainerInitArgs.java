// Stand-in for the host platform's FilterContainerInitArgs, written from this project's calls.
package kd.bos.form.events;

import java.util.List;

import kd.bos.filter.FilterColumn;

public class FilterContainerInitArgs {
    private final FilterContainerInitEvent filterContainerInitEvent;

    public FilterContainerInitArgs(List<FilterColumn> commonFilterColumns) {
        this.filterContainerInitEvent = new FilterContainerInitEvent(commonFilterColumns);
    }

    public FilterContainerInitEvent getFilterContainerInitEvent() { return filterContainerInitEvent; }
}
