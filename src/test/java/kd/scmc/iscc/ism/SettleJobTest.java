/*
 * Drives the full settlement of source bill 1001 through settle or generate and reads what it
 * leaves in Store: the settle log and its createstatus, the generated bills, the source's
 * coopstatus and the operation log. Each test first changes one record, such as the source's
 * status, a relation, an org's legal entity, a lock or a price rule, to reach one outcome.
 * createstatus ends as A when bills are created, as U when no relation matches and as N when the
 * plans do not generate.
 */
package kd.scmc.iscc.ism;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.service.MemoryLogService;
import kd.scmc.iscc.ism.business.utils.BizLockUtils;
import kd.scmc.iscc.ism.lang.ModelLang;
import standin.Store;

/** J1/J2: generating the settlement bills of a source bill through the async business rule. */
class SettleJobTest extends HostTestSupport {

    @Test
    void settlesTheExampleIntoTwoAuditedPricedBills() {
        settle("im_saloutbill", 1001L);

        DynamicObject log = onlyLog();
        assertEquals("A", log.getString("createstatus"));
        assertEquals(2, log.getDynamicObjectCollection("entryentity").size());
        // Log rows come supplier first, then demand. Both bills carry a star-prefixed number and
        // price 110, which is 124.3 with tax, and both point back to source entry 10011.
        assertEquals("supplier", log.getDynamicObjectCollection("entryentity").get(0).getString("relationtype"));
        assertEquals("demand", log.getDynamicObjectCollection("entryentity").get(1).getString("relationtype"));
        for (DynamicObject bill : generatedBills(log)) {
            assertEquals("C", bill.getString("billstatus"));
            assertTrue(bill.getString("billno").startsWith("*"));
            DynamicObject row = bill.getDynamicObjectCollection("billentry").get(0);
            assertEquals(0, new BigDecimal("124.3").compareTo(row.getBigDecimal("priceandtax")));
            assertEquals(0, new BigDecimal("110").compareTo(row.getBigDecimal("price")));
            assertEquals(0, new BigDecimal("1243").compareTo(row.getBigDecimal("amountandtax")));
            assertEquals(0, new BigDecimal("143").compareTo(row.getBigDecimal("taxamount")));
            assertEquals(10011L, row.getLong("srcbillentryid"));
        }
        assertEquals("C", load("im_saloutbill", 1001L).getString("coopstatus"));
    }

    @Test
    void refusesASecondSettlementOfTheSameBill() {
        settle("im_saloutbill", 1001L);

        // generate is called directly after a full settlement; the existing settlement is
        // detected, so no second log or purinbill appears.
        String reason = generate().get(1001L);

        assertTrue(reason.contains("已经生成完成结算单据"), reason);
        assertEquals(1, find("iscc_ism_settlelog", "sourceid", "=", 1001L).size());
        assertEquals(1, find("im_purinbill", "billentry.srcbillid", "=", 1001L).size());
    }

    @Test
    void redoAuditsTheGeneratedBillsLeftUnaudited() {
        settle("im_saloutbill", 1001L);
        DynamicObject demandBill = generatedBills(onlyLog()).get(1);
        demandBill.set("billstatus", "A");
        save(demandBill);
        // Clearing the memory log makes the first entry after the rerun the operation that the
        // rerun wrote.
        MemoryLogService.entries().clear();

        // Settling again when the demand bill is unaudited audits it again instead of refusing,
        // keeps the one log at A and records the operation under the redo name.
        settle("im_saloutbill", 1001L);

        assertEquals("C", generatedBills(onlyLog()).get(1).getString("billstatus"));
        assertEquals("A", onlyLog().getString("createstatus"));
        assertEquals("重新结算", MemoryLogService.entries().get(0).getOpName());
    }

    @Test
    void aBillMatchingNoJudgementFailsWithoutALog() {
        DynamicObject source = load("im_saloutbill", 1001L);
        // Status B matches no judgement config, so generation fails before any log is written.
        source.set("billstatus", "B");
        save(source);

        String reason = generate().get(1001L);

        assertTrue(reason.contains("没有匹配的判定配置"), reason);
        assertTrue(find("iscc_ism_settlelog", "sourceid", "=", 1001L).isEmpty());
    }

    @Test
    void aBillLockedByAnotherSettlementFailsWithTheLockReason() {
        // A lock taken on 1001 under SETTLE makes generation fail with the lock message; it is
        // released in finally so the lock does not outlast the test.
        BizLockUtils.doLock(Collections.singletonList(1001L), "SETTLE");
        try {
            String reason = generate().get(1001L);

            assertEquals(ModelLang.billBizLocked(), reason);
            assertTrue(find("iscc_ism_settlelog", "sourceid", "=", 1001L).isEmpty());
        } finally {
            BizLockUtils.releaseLock(Collections.singletonList(1001L), "SETTLE");
        }
    }

    @Test
    void aBillMatchingNoRelationIsLoggedUnmatched() {
        DynamicObject relation = load("ism_settlerelations", 701L);
        // With relation 701's owner set to 100, no relation matches. The source is still logged,
        // with status U and the failure text, and no purinbill is made.
        relation.set("owner", 100L);
        save(relation);

        settle("im_saloutbill", 1001L);

        DynamicObject log = onlyLog();
        assertEquals("U", log.getString("createstatus"));
        assertTrue(log.getString("billfailcause").contains("匹配结算路径失败"));
        assertTrue(find("im_purinbill", "billentry.srcbillid", "=", 1001L).isEmpty());
    }

    @Test
    void legalPersonFunctionsDecideWhetherAPlanGenerates() {
        // With org 200's legal entity set to 100, plans with function difleg generate nothing and
        // the log is N. After the switch to samleg, a second settle updates the same single log to
        // A with two bills.
        DynamicObject orgB = load("bos_org", 200L);
        orgB.set("legalentity", 100L);
        save(orgB);
        setOnPlanRows("function", "difleg");

        settle("im_saloutbill", 1001L);
        assertEquals("N", onlyLog().getString("createstatus"));

        setOnPlanRows("function", "samleg");
        settle("im_saloutbill", 1001L);
        assertEquals("A", onlyLog().getString("createstatus"));
        assertEquals(2, generatedBills(onlyLog()).size());
    }

    @Test
    void policySourcesPriceFromTheDemandPurchaseOrgsPriceList() {
        // Settle source 1 and tax source 3 on rule 601 price from the demand purchase org's price
        // list: 95.92 at tax rate id 9, which is 959.2 for ten units.
        setPriceSources(601L, ",1,", ",3,");

        settle("im_saloutbill", 1001L);

        assertBothBillsPriced("95.92", 9L, "959.2");
    }

    @Test
    void aPolicySourceWithNoPriceRecordFallsBackToTheNextLevel() {
        // With price list 1 deleted, sources 0 and 2 find no record and pricing falls back, ending
        // at 124.3 with tax rate id 13, the same as the default case.
        Store.delete("standin_pricelist", 1L);
        setPriceSources(601L, ",0,2,", ",4,");

        settle("im_saloutbill", 1001L);

        assertBothBillsPriced("124.3", 13L, "1243");
    }

    @Test
    void costSourcePricesFromTheSupplierOrgsCostPrice() {
        // Source 4 for both price and tax gives the supplier org's cost price of 77, so 770 for
        // ten units.
        setPriceSources(601L, ",4,", ",4,");

        settle("im_saloutbill", 1001L);

        assertBothBillsPriced("77", 13L, "770");
    }

    /**
     * Checks both generated bills of the one log against the same figures, including each bill's
     * total.
     */
    private static void assertBothBillsPriced(String priceAndTax, long taxRateId, String amountAndTax) {
        for (DynamicObject bill : generatedBills(onlyLog())) {
            assertPriced(bill, priceAndTax, taxRateId, amountAndTax);
        }
    }
}
