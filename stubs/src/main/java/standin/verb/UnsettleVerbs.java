// Stand-in engine: the runner's verbs for unsettling (a calling module's public delete calls).
package standin.verb;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.scmc.iscc.ism.common.model.settlebill.SettleBillDeleter;
import kd.scmc.iscc.ism.common.result.SettleOperResult;
import standin.Runner;

public final class UnsettleVerbs {

    private UnsettleVerbs() {
    }

    /** unsettle &lt;sourceId...&gt;: deletes the settlement data of the source bills. */
    public static void unsettle(List<String> sourceIds) {
        print(new SettleBillDeleter().executeDeleteBySourceBills(toLongs(sourceIds)));
    }

    /** unsettle-logs &lt;logId...&gt;: deletes the settlement data recorded by the settle logs. */
    public static void unsettleLogs(List<String> logIds) {
        print(new SettleBillDeleter().executeDeleteByLogs(toLongs(logIds)));
    }

    private static void print(SettleOperResult result) {
        Runner.printAppLogs();
        for (Map.Entry<Long, String> fail : result.getFailReasons().entrySet()) {
            System.out.println("failed " + fail.getKey() + ": " + fail.getValue());
        }
    }

    private static List<Long> toLongs(List<String> ids) {
        List<Long> longs = new ArrayList<>(ids.size());
        for (String id : ids) {
            longs.add(Long.valueOf(id));
        }
        return longs;
    }
}
