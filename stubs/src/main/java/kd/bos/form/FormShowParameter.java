// Stand-in for the host platform's FormShowParameter, written from this project's calls.
package kd.bos.form;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;

public class FormShowParameter {
    private String formId;
    private OperationStatus status;
    private final Map<String, Object> customParams = new LinkedHashMap<>();
    private String pageId;
    private String appId;
    private final List<String> custPlugins = new ArrayList<>();
    private final OpenStyle openStyle = new OpenStyle();

    public String getFormId() { return formId; }

    public void setFormId(String formId) { this.formId = formId; }

    public OperationStatus getStatus() { return status; }

    public void setStatus(OperationStatus status) { this.status = status; }

    public void setCustomParam(String key, Object value) { customParams.put(key, value); }

    /** Live map. */
    public Map<String, Object> getCustomParams() { return customParams; }

    public String getPageId() { return pageId; }

    public void setPageId(String pageId) { this.pageId = pageId; }

    public String getAppId() { return appId; }

    public void setAppId(String appId) { this.appId = appId; }

    public void addCustPlugin(String className) { custPlugins.add(className); }

    public List<String> getCustPlugins() { return custPlugins; }

    public OpenStyle getOpenStyle() { return openStyle; }
}
