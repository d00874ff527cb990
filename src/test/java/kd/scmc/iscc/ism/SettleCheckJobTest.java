/*
 * Runs SettleBillChecker on bills loaded from source 1001 and set back to status A, so the check
 * sees them as not yet audited, and reads the fail-reason map keyed by bill id. A bill whose org
 * and demand org are both 100 is reported, and so is the source once relation 701 is disabled.
 * With field mapping 1 deleted, the checker reports nothing.
 */
package kd.scmc.iscc.ism;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.common.model.settlebill.SettleBillChecker;
import standin.Store;

/** J5: checking bills in memory, before they are audited, as an operation plug-in does. */
class SettleCheckJobTest extends HostTestSupport {

    @Test
    void passesARelatedBillAndReportsOneBetweenTheSameOrgsBeforeAudit() {
        DynamicObject related = unaudited(1001L);
        DynamicObject sameOrgs = unaudited(1001L);
        // The copy gets ids 1002 and 10021 so the checker treats it as a separate bill; only its
        // demand org changes, to 100.
        sameOrgs.set("id", 1002L);
        sameOrgs.getDynamicObjectCollection("billentry").get(0).set("id", 10021L);
        sameOrgs.set("demandorg", 100L);

        Map<Long, String> reasons = new SettleBillChecker().check(Arrays.asList(related, sameOrgs)).getFailReasons();

        assertEquals(Collections.singleton(1002L), reasons.keySet());
        assertTrue(reasons.get(1002L).contains("无需进行组织间结算"), reasons.get(1002L));
    }

    @Test
    void reportsABillWhoseOrgsMatchNoRelation() {
        DynamicObject relation = load("ism_settlerelations", 701L);
        relation.set("enable", false);
        save(relation);

        Map<Long, String> reasons = new SettleBillChecker().check(Arrays.asList(unaudited(1001L))).getFailReasons();

        assertEquals(Collections.singleton(1001L), reasons.keySet());
    }

    @Test
    void givesAnEmptyResultForAnUnmappedEntity() {
        Store.delete("sbs_billfieldmapping", 1L);
        DynamicObject sameOrgs = unaudited(1001L);
        sameOrgs.set("demandorg", 100L);

        // Even a same-org bill gets no reason once the mapping is gone, so an empty map does not
        // prove that a bill passed.
        assertTrue(new SettleBillChecker().check(Arrays.asList(sameOrgs)).getFailReasons().isEmpty());
    }

    private static DynamicObject unaudited(long billId) {
        DynamicObject bill = load("im_saloutbill", billId);
        bill.set("billstatus", "A");
        return bill;
    }
}
