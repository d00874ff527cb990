/*
 * Settles source bill 1001 when one side of the settlement lives in tenant t2, reached through
 * CtServer, and checks the stores of both tenants. Each test loads the cross-tenant data over the
 * base example loaded by the superclass and starts the server. Store switches tenant globally, so
 * loadInT2 and allInT2 set t2 and reset it to null in finally; otherwise later loads would read
 * the wrong tenant. Log rows are read by position: row 0 is the supplier bill and row 1 the demand
 * bill, whichever tenant holds each.
 */
package kd.scmc.iscc.ism;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.common.model.settlebill.SettleBillDeleter;
import standin.CtServer;
import standin.Host;
import standin.Store;

/** J1/J3 across tenants: org C of the example belongs to tenant t2, served by the stand-in's API server. */
class CrossTenantSettleJobTest extends HostTestSupport {

    @BeforeEach
    void loadCrossTenantExample() throws IOException {
        Host.load(Paths.get("stubs/example/crosstenant.json"));
        CtServer.start();
    }

    /**
     * Stops the server once after all tests, since each test starts it again in its own setup.
     */
    @AfterAll
    static void stopServer() {
        CtServer.stop();
    }

    @Test
    void settlesIntoBothTenantsAndUnsettlesBoth() {
        settle("im_saloutbill", 1001L);

        DynamicObject log = onlyLog();
        assertEquals("A", log.getString("createstatus"));
        DynamicObject localRow = log.getDynamicObjectCollection("entryentity").get(0);
        DynamicObject remoteRow = log.getDynamicObjectCollection("entryentity").get(1);
        // A remote row records the target tenant and account, and its conversion rule is kept in
        // tenantbotpid while botpid stays null.
        assertEquals("t2", remoteRow.getString("tgttenantid"));
        assertEquals("acc2", remoteRow.getString("tgtaccount"));
        assertEquals("CT_DEM", remoteRow.getString("tenantbotpid"));
        assertNull(remoteRow.getString("botpid"));
        DynamicObject supplierBill = load("im_saloutbill", localRow.getLong("settlebillid"));
        DynamicObject demandBill = loadInT2("im_purinbill", remoteRow.getLong("settlebillid"));
        // The demand bill in t2 is numbered by t2's code rule, with the star prefix, and the log
        // row holds that same number.
        assertEquals("*T2-CGRK-0001", demandBill.getString("billno"));
        assertEquals(remoteRow.getString("settlebillno"), demandBill.getString("billno"));
        for (DynamicObject bill : new DynamicObject[]{supplierBill, demandBill}) {
            assertEquals("C", bill.getString("billstatus"));
            DynamicObject row = bill.getDynamicObjectCollection("billentry").get(0);
            assertEquals(9L, row.getLong("taxrateid"));
            assertEquals(0, new BigDecimal("124.3").compareTo(row.getBigDecimal("priceandtax")));
            assertEquals(0, new BigDecimal("1243").compareTo(row.getBigDecimal("amountandtax")));
        }
        assertEquals("C", load("im_saloutbill", 1001L).getString("coopstatus"));

        // Deleting by source bill must remove the bills in both tenants and leave the log at D; if
        // the fail map is not empty, it is printed in the assertion message.
        Map<Long, String> fails = new SettleBillDeleter().executeDeleteBySourceBills(Collections.singletonList(1001L))
            .getFailReasons();

        assertTrue(fails.isEmpty(), fails.toString());
        assertNull(load("im_saloutbill", supplierBill.getPkValue()));
        assertNull(loadInT2("im_purinbill", demandBill.getPkValue()));
        assertEquals("D", onlyLog().getString("createstatus"));
    }

    @Test
    void aPushTheOtherTenantRefusesLeavesNoBillThereAndAFailReasonHere() {
        // Deleting material 300 only in t2 makes t2 refuse the push; useTenant(null) returns Store
        // to the local tenant before generating.
        Store.useTenant("t2");
        Store.delete("bd_material", 300L);
        Store.useTenant(null);

        String reason = generate().get(1001L);

        assertTrue(reason.contains("部分单据生成失败"), reason);
        DynamicObject remoteRow = onlyLog().getDynamicObjectCollection("entryentity").get(1);
        // The refused row keeps iscreat false with t2's failure text in failcause. t2 holds no
        // purinbill, and the local store still has only the one sales-out bill.
        assertFalse(remoteRow.getBoolean("iscreat"));
        assertTrue(remoteRow.getString("failcause").contains("Tenant t2 has no bd_material 300"), remoteRow.getString("failcause"));
        assertTrue(allInT2("im_purinbill").isEmpty());
        assertEquals(1, Store.all("im_saloutbill").size());
    }

    @Test
    void aFailedLocalGenerationDeletesTheBillPushedIntoTheOtherTenant() {
        // Removing the botp_crlist entry R_SUP makes the local generation fail after the push into
        // t2 has succeeded.
        Store.delete("botp_crlist", "R_SUP");

        String reason = generate().get(1001L);

        assertTrue(reason.contains("部分单据生成失败"), reason);
        assertTrue(allInT2("im_purinbill").isEmpty());
        DynamicObject remoteRow = onlyLog().getDynamicObjectCollection("entryentity").get(1);
        // The remote row still shows iscreat true and billstatus 1, yet t2 has no purinbill left,
        // so the pushed bill was deleted after the local failure.
        assertTrue(remoteRow.getBoolean("iscreat"));
        assertEquals("1", remoteRow.getString("billstatus"));
    }

    @Test
    void aPolicySourcePricesTheBillInTheOtherTenantFromThatTenantsPriceList() {
        // This test uses rule 602, not 601 as in the local tests. Settle source 1 and tax source 3
        // give 95.92 at tax rate id 9 in both tenants, which is 959.2 for a quantity of 10.
        setPriceSources(602L, ",1,", ",3,");

        settle("im_saloutbill", 1001L);

        DynamicObject log = onlyLog();
        assertPriced(load("im_saloutbill", log.getDynamicObjectCollection("entryentity").get(0).getLong("settlebillid")),
            "95.92", 9L, "959.2");
        assertPriced(loadInT2("im_purinbill", log.getDynamicObjectCollection("entryentity").get(1).getLong("settlebillid")),
            "95.92", 9L, "959.2");
    }

    /** Org C of tenant t2 supplies org A: the supplier bill is pushed into t2 and priced from t2's cost price. */
    @Test
    void aCostPriceAnsweredByTheOtherTenantPricesBothBills() throws IOException {
        // Loads a second data file in which org C of t2 is the supplier and starts the server
        // again; the supplier bill is then read from t2 and the demand bill locally.
        Host.load(Paths.get("src/test/resources/crosstenant-supplier.json"));
        CtServer.start();

        settle("im_saloutbill", 1001L);

        DynamicObject log = onlyLog();
        assertEquals("A", log.getString("createstatus"));
        // The cost price of 77 at tax rate id 13 gives 770 for a quantity of 10 on both bills.
        assertPriced(loadInT2("im_saloutbill", log.getDynamicObjectCollection("entryentity").get(0).getLong("settlebillid")),
            "77", 13L, "770");
        assertPriced(load("im_purinbill", log.getDynamicObjectCollection("entryentity").get(1).getLong("settlebillid")),
            "77", 13L, "770");
    }

    /**
     * Loads from t2 and switches Store back to the local tenant even when the load throws.
     */
    private static DynamicObject loadInT2(String entity, Object id) {
        Store.useTenant("t2");
        try {
            return Store.load(entity, id);
        } finally {
            Store.useTenant(null);
        }
    }

    private static List<DynamicObject> allInT2(String entity) {
        Store.useTenant("t2");
        try {
            return Store.all(entity);
        } finally {
            Store.useTenant(null);
        }
    }
}
