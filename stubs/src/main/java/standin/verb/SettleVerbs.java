// Stand-in engine: the runner's verbs for the settlement job (the host's async business rule).
package standin.verb;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.scmc.iscc.ism.mservice.settlebill.async.AsyncGenerateSettleService;
import standin.Runner;

public final class SettleVerbs {

    private SettleVerbs() {
    }

    /** settle &lt;billType&gt; &lt;id...&gt;: runs the async business rule for each bill, as the host does. */
    public static void settle(String billType, List<String> ids) {
        for (String id : ids) {
            AsyncGenerateSettleService service = new AsyncGenerateSettleService();
            service.setBillID(Long.valueOf(id));
            Map<String, String> params = new HashMap<>();
            params.put("billType", billType);
            service.setCustomParamMap(params);
            service.execute();
        }
        Runner.printAppLogs();
    }
}
