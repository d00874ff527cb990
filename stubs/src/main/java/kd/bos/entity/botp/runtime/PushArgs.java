// Stand-in for the host platform's PushArgs, written from this project's calls.
package kd.bos.entity.botp.runtime;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.ListSelectedRow;

public class PushArgs {
    private final String sourceEntityNumber;
    private final String targetEntityNumber;
    private final List<ListSelectedRow> selectedRows;
    private final Map<String, String> customParams = new LinkedHashMap<>();
    private String ruleId;

    public PushArgs(String sourceEntityNumber, String targetEntityNumber, List<ListSelectedRow> selectedRows) {
        this.sourceEntityNumber = sourceEntityNumber;
        this.targetEntityNumber = targetEntityNumber;
        this.selectedRows = selectedRows;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public void addCustomParam(String key, String value) {
        customParams.put(key, value);
    }

    public String getSourceEntityNumber() {
        return sourceEntityNumber;
    }

    public String getTargetEntityNumber() {
        return targetEntityNumber;
    }

    public List<ListSelectedRow> getSelectedRows() {
        return selectedRows;
    }

    public Map<String, String> getCustomParams() {
        return customParams;
    }

    public String getRuleId() {
        return ruleId;
    }
}
