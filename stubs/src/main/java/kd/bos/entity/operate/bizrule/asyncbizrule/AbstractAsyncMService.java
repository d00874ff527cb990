// Stand-in for the host platform's AbstractAsyncMService, written from this project's calls.
package kd.bos.entity.operate.bizrule.asyncbizrule;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractAsyncMService {
    private Map<String, String> customParamMap = new HashMap<>();
    private Object billID;

    public abstract void execute();

    public Map<String, String> getCustomParamMap() { return customParamMap; }

    /** Called by the host runner before execute(). */
    public void setCustomParamMap(Map<String, String> customParamMap) {
        this.customParamMap = customParamMap == null ? new HashMap<>() : customParamMap;
    }

    public Object getBillID() { return billID; }

    /** Called by the host runner before execute(). */
    public void setBillID(Object billID) { this.billID = billID; }
}
