/*
 * Tests for SettleBillDeleter, which undoes a settlement either by source bill ids or by
 * settle-log ids and reports a map from bill id to failure reason. An empty map is taken as
 * success, after which the generated bills must no longer load and the log must show status D in
 * its header and 5 on every entry row. Other cases check that the deleter refuses a bill with no
 * settlement, a bill whose log matched no relation and generated bills that still have a running
 * flow.
 */
package kd.scmc.iscc.ism;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.common.model.settlebill.SettleBillDeleter;

/** J3, J4: undoing a settlement by source bills and by settle-log ids. */
class UnsettleJobTest extends HostTestSupport {

    /**
     * The refusal text is compared verbatim in several tests.
     */
    private static final String NO_SETTLE_BILL = "当前单据没有结算单据，无法进行反结算。";

    private static DynamicObject settledLog() {
        settle("im_saloutbill", 1001L);
        // The first log found for source 1001 is taken, so settle must have written at least one.
        return find("iscc_ism_settlelog", "sourceid", "=", 1001L).get(0);
    }

    private static Map<Long, String> unsettle(long sourceId) {
        // Failure reasons are keyed by the source bill id, which is why callers look up 1001L.
        return new SettleBillDeleter().executeDeleteBySourceBills(Collections.singletonList(sourceId))
            .getFailReasons();
    }

    /** The generated bills are gone and the log says so, entry by entry and in its header. */
    private static void assertUnsettled(DynamicObject settledLog) {
        // Each generated bill must come back null, meaning it can no longer be loaded.
        for (DynamicObject bill : generatedBills(settledLog)) {
            assertNull(bill);
        }
        // The log is reloaded by its primary key, so the checks see the saved state rather than
        // the object held by the caller.
        DynamicObject log = load("iscc_ism_settlelog", settledLog.getPkValue());
        assertEquals("D", log.getString("createstatus"));
        for (DynamicObject row : log.getDynamicObjectCollection("entryentity")) {
            assertEquals("5", row.getString("billstatus"));
        }
    }

    @Test
    void unsettlesBySourceBills() {
        DynamicObject log = settledLog();

        assertTrue(unsettle(1001L).isEmpty());

        assertUnsettled(log);
    }

    @Test
    void unsettlesByLogIds() {
        DynamicObject log = settledLog();

        Map<Long, String> fails = new SettleBillDeleter()
            .executeDeleteByLogs(Collections.singletonList((Long) log.getPkValue())).getFailReasons();

        assertTrue(fails.isEmpty());
        assertUnsettled(log);
    }

    @Test
    void refusesABillWithNoSettlementData() {
        // A bill that was never settled is refused with the same text.
        assertEquals(NO_SETTLE_BILL, unsettle(1001L).get(1001L));

        settledLog();
        unsettle(1001L);
        // A second unsettle after a successful one is refused as well, so undoing a settlement
        // cannot be repeated.
        assertEquals(NO_SETTLE_BILL, unsettle(1001L).get(1001L));
    }

    @Test
    void refusesAndRemovesTheLogOfABillThatMatchedNoRelation() {
        DynamicObject relation = load("ism_settlerelations", 701L);
        relation.set("enable", false);
        save(relation);
        // With relation 701 disabled, settling writes a log with status U.
        assertEquals("U", settledLog().getString("createstatus"));

        assertEquals(NO_SETTLE_BILL, unsettle(1001L).get(1001L));

        // Besides refusing, the deleter removes that U log, so no log for source 1001 is left.
        assertTrue(find("iscc_ism_settlelog", "sourceid", "=", 1001L).isEmpty());
    }

    @Test
    void refusesGeneratedBillsWithARunningFlow() {
        // Workflow model 801 is set as bizflow on the plan rows before settling.
        setOnPlanRows("bizflow", load("wf_model", 801L));
        DynamicObject log = settledLog();

        // Only the start of the reason is compared.
        assertTrue(unsettle(1001L).get(1001L).startsWith("结算单据存在“正在运行”或“挂起”的流程实例"));

        // The refusal leaves everything as it was: the generated bills stay at C and the log stays
        // at A.
        for (DynamicObject bill : generatedBills(log)) {
            assertEquals("C", bill.getString("billstatus"));
        }
        assertEquals("A", load("iscc_ism_settlelog", log.getPkValue()).getString("createstatus"));
    }
}
