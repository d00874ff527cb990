/*
 * Runs ExecuteBizFlowTask with the same job parameter map the scheduler passes and checks the
 * result through the workflow records held in Store. Running flows are wf_execution_tree rows and
 * finished ones are bpm_historicalprocess rows, both keyed by the bill id as a string in
 * businesskey. The settlement test instead sets a business flow on both generation plans and
 * expects each generated bill to get its own running flow.
 */
package kd.scmc.iscc.ism;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.scmc.iscc.ism.task.ExecuteBizFlowTask;
import standin.Store;

/** J8: the business-flow task, run by the scheduler or dispatched after a settlement. */
class BizFlowTaskTest extends HostTestSupport {

    /** Runs the task with the job params, as the scheduler does. */
    private static void runTask(String entityType, String id, String bizFlowKey) {
        // The id is passed as a string and the process records store businesskey the same way,
        // which is why later lookups search for the string "1001"; params carries a JSON text with
        // a biztraceno.
        Map<String, Object> params = new HashMap<>();
        params.put("entityType", entityType);
        params.put("id", id);
        params.put("bizFlowKey", bizFlowKey);
        params.put("params", "{\"biztraceno\":\"T-1\"}");
        new ExecuteBizFlowTask().execute(RequestContext.get(), params);
    }

    @Test
    void triggersTheFlowOfABillThatHasNone() {
        runTask("im_saloutbill", "1001", "BF_ISM");

        List<DynamicObject> running = find("wf_execution_tree", "businesskey", "=", "1001");
        assertEquals(1, running.size());
        assertEquals("BF_ISM", running.get(0).getString("procnumber"));
        assertEquals("im_saloutbill", running.get(0).getString("entitynumber"));
    }

    @Test
    void refusesABillWhoseFlowIsRunningOrFinished() {
        runTask("im_saloutbill", "1001", "BF_ISM");
        // A second run with a different flow key is still refused, because the check is on the
        // bill's existing flow and not on the key, and no second wf_execution_tree row appears.
        KDBizException running = assertThrows(KDBizException.class,
            () -> runTask("im_saloutbill", "1001", "OTHER"));
        assertEquals("当前流程实例正在运行中，请稍后查看。", running.getMessage());
        assertEquals(1, find("wf_execution_tree", "businesskey", "=", "1001").size());

        // A bpm_historicalprocess row keyed "1002" is enough for the task to treat bill 1002 as
        // finished, so it refuses and starts nothing.
        DynamicObject finished = Store.newObject("bpm_historicalprocess");
        finished.set("businesskey", "1002");
        save(finished);
        KDBizException done = assertThrows(KDBizException.class, () -> runTask("im_saloutbill", "1002", "BF_ISM"));
        assertEquals("存在已执行完成的流程实例，无法重复发起。", done.getMessage());
        assertEquals(0, find("wf_execution_tree", "businesskey", "=", "1002").size());
    }

    @Test
    void settlementWithABizflowOnItsPlanRowsTriggersTheFlowOfEachGeneratedBill() {
        // Puts workflow model 801 into the bizflow field of both plan rows; the flow that then
        // starts on each generated bill is BF_ISM, under that bill's own entity name.
        setOnPlanRows("bizflow", load("wf_model", 801L));

        settle("im_saloutbill", 1001L);

        DynamicObject log = find("iscc_ism_settlelog", "sourceid", "=", 1001L).get(0);
        List<DynamicObject> bills = generatedBills(log);
        assertEquals(2, bills.size());
        for (DynamicObject bill : bills) {
            assertEquals("C", bill.getString("billstatus"));
            List<DynamicObject> running = find("wf_execution_tree", "businesskey", "=",
                String.valueOf(bill.getPkValue()));
            assertEquals(1, running.size());
            assertEquals("BF_ISM", running.get(0).getString("procnumber"));
            assertEquals(bill.getDataEntityType().getName(), running.get(0).getString("entitynumber"));
        }
    }
}
