// Stand-in for the host platform's CtPushArgs, written from this project's calls.
package kd.bos.entity.ctbotp.runtime;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.ListSelectedRow;

public class CtPushArgs {
    private String ruleId;
    private String sourceEntityNumber;
    private String targetEntityNumber;
    private boolean checkPushAgain;
    private String sourceOperate;
    private List<ListSelectedRow> selectedRows = new ArrayList<>();
    private String syncType;
    private final Map<String, String> customParams = new LinkedHashMap<>();

    public String getRuleId() { return ruleId; }

    public void setRuleId(String ruleId) { this.ruleId = ruleId; }

    public String getSourceEntityNumber() { return sourceEntityNumber; }

    public void setSourceEntityNumber(String sourceEntityNumber) { this.sourceEntityNumber = sourceEntityNumber; }

    public String getTargetEntityNumber() { return targetEntityNumber; }

    public void setTargetEntityNumber(String targetEntityNumber) { this.targetEntityNumber = targetEntityNumber; }

    public boolean isCheckPushAgain() { return checkPushAgain; }

    public void setCheckPushAgain(boolean checkPushAgain) { this.checkPushAgain = checkPushAgain; }

    public String getSourceOperate() { return sourceOperate; }

    public void setSourceOperate(String sourceOperate) { this.sourceOperate = sourceOperate; }

    public List<ListSelectedRow> getSelectedRows() { return selectedRows; }

    public void setSelectedRows(List<ListSelectedRow> selectedRows) {
        this.selectedRows = selectedRows == null ? new ArrayList<>() : selectedRows;
    }

    public String getSyncType() { return syncType; }

    public void setSyncType(String syncType) { this.syncType = syncType; }

    /** Live map: callers put into it directly. */
    public Map<String, String> getCustomParams() { return customParams; }

    public void addCustomParam(String key, String value) { customParams.put(key, value); }
}
