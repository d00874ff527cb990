/*
 * Settles source bill 1001 before each test, then calls the query helpers that other modules use
 * and compares their answers with the log and the two generated bills. The setup keeps the log and
 * the ids of the supplier bill (log row 0) and the demand bill (log row 1). Each test then changes
 * one stored record, such as the log's createstatus, a bill's status or an org, and shows how the
 * helper's answer changes. row and entryId build the expected shape of a settle-bill query result.
 */
package kd.scmc.iscc.ism;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.iscc.ism.business.helper.BillBusinessHelper;
import kd.scmc.iscc.ism.business.helper.BizFlowServiceHelper;
import kd.scmc.iscc.ism.business.helper.InterOrgBizHelper;
import kd.scmc.iscc.ism.business.helper.SettleBillQueryHelper;
import kd.scmc.iscc.ism.common.model.IsmBizContext;
import kd.scmc.iscc.ism.model.core.judge.SettleNeoJudgement;
import kd.scmc.iscc.ism.model.match.engine.impl.SettleJudgeMatchEngine;

/** J14: the query services other modules call to read the settlement state of the example. */
class QueryServicesTest extends HostTestSupport {

    private DynamicObject log;
    private long sup;
    private long dem;

    @BeforeEach
    void settleExample() {
        settle("im_saloutbill", 1001L);
        log = find("iscc_ism_settlelog", "sourceid", "=", 1001L).get(0);
        sup = log.getDynamicObjectCollection("entryentity").get(0).getLong("settlebillid");
        dem = log.getDynamicObjectCollection("entryentity").get(1).getLong("settlebillid");
    }

    @Test
    void settleBillQueryListsEveryBillOfTheSettlement() {
        long path = log.getDynamicObjectCollection("entryentity").get(0).getLong("settlepath");
        // A query on the demand bill alone returns both bills of its settlement, with the shared
        // settlepath and no entry id; the results are compared as sets, so order does not matter.
        assertEquals(new HashSet<>(Arrays.asList(row(sup, "im_saloutbill", path, null), row(dem, "im_purinbill", path, null))),
                new HashSet<>(SettleBillQueryHelper.getAllSettleBillBySingle(dem)));

        long supEntry = entryId("im_saloutbill", sup);
        long demEntry = entryId("im_purinbill", dem);
        // Passing the demand bill's own entry id adds each bill's entry id to its row, while
        // passing 10011, the source's entry id, matches nothing and gives an empty list.
        assertEquals(new HashSet<>(Arrays.asList(row(sup, "im_saloutbill", path, supEntry), row(dem, "im_purinbill", path, demEntry))),
                new HashSet<>(SettleBillQueryHelper.getAllSettleBillBySingle(dem, Collections.<Object>singleton(demEntry))));
        assertTrue(SettleBillQueryHelper.getAllSettleBillBySingle(dem, Collections.<Object>singleton(10011L)).isEmpty());

        // Setting the log's createstatus to C hides the settlement from the query, so the helper
        // filters on the log's status.
        log.set("createstatus", "C");
        save(log);
        assertTrue(SettleBillQueryHelper.getAllSettleBillBySingle(dem).isEmpty());
    }

    @Test
    void settleLogInfoMapsSourceToGeneratedBills() {
        // Id 1 has no log, yet it still appears as a key with a null value; 1001 maps each
        // generated bill id to a record carrying that bill's status, org and billno.
        Map<Long, Map<Long, DynamicObject>> bySrc = InterOrgBizHelper.getBillSettleLogInfoBySrcBillIds(Arrays.asList(1001L, 1L));
        assertEquals(new HashSet<>(Arrays.asList(1001L, 1L)), bySrc.keySet());
        assertNull(bySrc.get(1L));
        DynamicObject supBill = bySrc.get(1001L).get(sup);
        DynamicObject demBill = bySrc.get(1001L).get(dem);
        assertEquals(Arrays.asList("C", 100L, load("im_saloutbill", sup).getString("billno")),
                Arrays.asList(supBill.getString("billstatus"), supBill.getDynamicObject("org").getPkValue(), supBill.getString("billno")));
        assertEquals(Arrays.asList("C", 200L, load("im_purinbill", dem).getString("billno")),
                Arrays.asList(demBill.getString("billstatus"), demBill.getDynamicObject("org").getPkValue(), demBill.getString("billno")));
        // A query by log id and a query by entity and source id give the same generated bill ids,
        // keyed by the source id 1001.
        Map<Long, Map<Long, DynamicObject>> byLog = InterOrgBizHelper.getBillSettleLogInfoByLogIds(Collections.singleton(log.getLong("id")));
        assertEquals(Collections.singleton(1001L), byLog.keySet());
        assertEquals(new HashSet<>(Arrays.asList(sup, dem)), byLog.get(1001L).keySet());
        assertEquals(byLog.get(1001L).keySet(),
                InterOrgBizHelper.getBillSettleLogInfo("im_saloutbill", Collections.singletonList(1001L)).get(1001L).keySet());

        log.set("createstatus", "C");
        save(log);
        // Once the log is C, source 1001 maps to null, just as an id with no log does.
        assertNull(InterOrgBizHelper.getBillSettleLogInfoBySrcBillIds(Collections.singleton(1001L)).get(1001L));
    }

    @Test
    void judgementsTellWhichBillsSettleAndByWhichConfig() {
        List<Long> ids = Arrays.asList(1001L, sup);
        assertEquals(1L, SettleNeoJudgement.create("im_saloutbill").getBillHandler(ids).get(1001L).getId());

        DynamicObject supBill = load("im_saloutbill", sup);
        // With the supplier bill back at status A, only 1001 is judged. The plain match engine
        // agrees, while buildIgnoreStatus judges both ids, so the status is what keeps the
        // supplier bill out.
        supBill.set("billstatus", "A");
        save(supBill);
        assertEquals(Collections.singleton(1001L), SettleNeoJudgement.create("im_saloutbill").getBillHandler(ids).keySet());
        assertEquals(1L, SettleJudgeMatchEngine.build("im_saloutbill").quickJudge("im_saloutbill", ids).get(1001L).getResultObjId());
        assertEquals(Collections.singleton(1001L),
                SettleJudgeMatchEngine.build("im_saloutbill").quickJudge("im_saloutbill", ids).keySet());
        assertEquals(new HashSet<>(ids),
                SettleJudgeMatchEngine.buildIgnoreStatus("im_saloutbill").quickJudge("im_saloutbill", ids).keySet());

        DynamicObject source = load("im_saloutbill", 1001L);
        // Giving the source the demand org 100, the same as its own org, leaves no bill judged at
        // all.
        source.set("demandorg", load("bos_org", 100L));
        save(source);
        assertTrue(SettleNeoJudgement.create("im_saloutbill").getBillHandler(ids).isEmpty());
    }

    @Test
    void bizFlowStateComesFromTheProcessRecords() {
        // There is one running record for sup and one finished record for dem, and 1001 has
        // neither, so each list returns just one id and isInProcess is true only for the running
        // bill.
        DynamicObject running = BusinessDataServiceHelper.newDynamicObject("wf_execution_tree");
        running.set("businesskey", String.valueOf(sup));
        save(running);
        DynamicObject finished = BusinessDataServiceHelper.newDynamicObject("bpm_historicalprocess");
        finished.set("businesskey", String.valueOf(dem));
        save(finished);

        List<String> ids = Arrays.asList(String.valueOf(sup), String.valueOf(dem), "1001");
        assertEquals(Collections.singletonList(String.valueOf(sup)), BizFlowServiceHelper.getRunningBizFlowByBillIds(ids));
        assertEquals(Collections.singletonList(String.valueOf(dem)), BizFlowServiceHelper.getFinishedBizFlowByBillIds(ids));
        assertTrue(BizFlowServiceHelper.isInProcess(String.valueOf(sup)));
        assertFalse(BizFlowServiceHelper.isInProcess(String.valueOf(dem)));
    }

    @SuppressWarnings("deprecation")
    @Test
    void billCurrencyInfoComesFromTheMainOrg() {
        // Creates a USD currency and rate table 11 with a USD-to-currency-1 rate of 7.1, then
        // assigns the table to org 100, the supplier bill's org.
        DynamicObject usd = BusinessDataServiceHelper.newDynamicObject("bd_currency");
        usd.set("id", 2L);
        usd.set("number", "USD");
        save(usd);
        DynamicObject table = BusinessDataServiceHelper.newDynamicObject("bd_exratetable");
        table.set("id", 11L);
        save(table);
        DynamicObject rate = BusinessDataServiceHelper.newDynamicObject("bd_exrate_tree");
        rate.set("exctable", table);
        rate.set("orgcur", usd);
        rate.set("cur", load("bd_currency", 1L));
        rate.set("excval", new BigDecimal("7.1"));
        save(rate);
        DynamicObject org = load("bos_org", 100L);
        org.set("exratetable", table);
        save(org);

        DynamicObject bill = load("im_saloutbill", sup);
        bill.set("settlecurrency", usd);
        bill.set("currency", usd);
        // With settle currency and currency both USD, handleBillCurInfo takes the org's rate
        // table: it sets exchangerate to 7.1, changes the currency to currency 1 and writes table
        // 11 to the bill.
        BillBusinessHelper.handleBillCurInfo(bill, IsmBizContext.create());
        assertEquals(0, new BigDecimal("7.1").compareTo(bill.getBigDecimal("exchangerate")));
        assertEquals(1L, bill.getDynamicObject("currency").getPkValue());
        assertEquals(11L, bill.getDynamicObject("exratetable").getPkValue());
    }

    private static long entryId(String billType, long billId) {
        return load(billType, billId).getDynamicObjectCollection("billentry").get(0).getLong("id");
    }

    /**
     * The entry id key is added only when entries were asked for, because a map with the key set
     * to null would not equal a map without the key.
     */
    private static Map<String, Object> row(long id, String type, long path, Long entryId) {
        Map<String, Object> row = new HashMap<>();
        row.put("settlebillid", id);
        row.put("settlebilltype", type);
        row.put("settlepath", path);
        if (entryId != null) {
            row.put("settlebillentryid", entryId);
        }
        return row;
    }
}
