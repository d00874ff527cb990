/*
 * Tests for SettleValidateExcutor on im_saloutbill, which sorts the given bill ids into a map from
 * a result key to a set of ids. An empty map means every bill counts as settled. Otherwise an
 * unsettled bill goes under nosettle and a failed one under settlefail. The cases cover a bill
 * before and after settlement, a bill with a hand-made settle log of a chosen status, and a bill
 * whose field mapping was deleted.
 */
package kd.scmc.iscc.ism;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.model.batexec.handle.impl.SettleValidateExcutor;
import standin.Store;

/** J6: validating whether bills are settled, as a period-close check does. */
class SettleValidateJobTest extends HostTestSupport {

    @Test
    void reportsAnUnsettledBillAsNoSettleAndNothingOnceSettled() {
        assertEquals(Collections.singletonMap("nosettle", Collections.singleton(1001L)), validate(1001L));

        // Once the bill is settled the map must be empty, not hold a nosettle key with an empty
        // set.
        settle("im_saloutbill", 1001L);

        assertTrue(validate(1001L).isEmpty());
    }

    /** A/E/N count as settled, D/C/U send the bill to be validated again, any other status failed. */
    @ParameterizedTest
    @CsvSource({"A,", "D,nosettle", "B,settlefail"})
    void sortsABillByItsSettleLogStatus(String status, String expectedKey) {
        // The log is built and saved directly instead of through settle, so its createstatus is
        // the only thing that varies between cases.
        DynamicObject log = Store.newObject("iscc_ism_settlelog");
        log.set("sourceid", 1001L);
        log.set("createstatus", status);
        save(log);

        Map<String, Set<Long>> result = validate(1001L);

        // JUnit's CsvSource turns the empty second value of "A," into null, so A expects an empty
        // map, while "B,settlefail" expects {settlefail=[1001]}.
        assertEquals(expectedKey == null ? Collections.emptyMap()
            : Collections.singletonMap(expectedKey, Collections.singleton(1001L)), result);
    }

    @Test
    void reportsABillOfAnUnmappedEntityAsNoSettle() {
        // Mapping record 1 is deleted and the bill's demandorg is set to 100; the bill must then
        // land under nosettle rather than being left out of the map.
        Store.delete("sbs_billfieldmapping", 1L);
        DynamicObject sameOrgs = load("im_saloutbill", 1001L);
        sameOrgs.set("demandorg", 100L);
        save(sameOrgs);

        assertEquals(Collections.singletonMap("nosettle", Collections.singleton(1001L)), validate(1001L));
    }

    private static Map<String, Set<Long>> validate(Long... billIds) {
        // A new executor bound to im_saloutbill is built for each call, and the varargs ids are
        // passed on as a list.
        return new SettleValidateExcutor("im_saloutbill").execute(Arrays.asList(billIds));
    }
}
