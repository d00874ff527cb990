package kd.scmc.iscc.ism;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;

/** J1: generating the settlement bills of a source bill through the async business rule. */
class SettleJobTest extends HostTestSupport {

    @Test
    void settlesTheExampleIntoTwoAuditedPricedBills() {
        settle("im_saloutbill", 1001L);

        List<DynamicObject> logs = find("iscc_ism_settlelog", "sourceid", "=", 1001L);
        assertEquals(1, logs.size());
        DynamicObject log = logs.get(0);
        assertEquals("A", log.getString("createstatus"));
        assertEquals(2, log.getDynamicObjectCollection("entryentity").size());
        assertEquals("supplier", log.getDynamicObjectCollection("entryentity").get(0).getString("relationtype"));
        assertEquals("demand", log.getDynamicObjectCollection("entryentity").get(1).getString("relationtype"));
        for (DynamicObject bill : generatedBills(log)) {
            assertEquals("C", bill.getString("billstatus"));
            DynamicObject row = bill.getDynamicObjectCollection("billentry").get(0);
            assertEquals(0, new BigDecimal("124.3").compareTo(row.getBigDecimal("priceandtax")));
            assertEquals(0, new BigDecimal("110").compareTo(row.getBigDecimal("price")));
            assertEquals(0, new BigDecimal("1243").compareTo(row.getBigDecimal("amountandtax")));
            assertEquals(0, new BigDecimal("143").compareTo(row.getBigDecimal("taxamount")));
            assertEquals(10011L, row.getLong("srcbillentryid"));
        }
        assertEquals("C", load("im_saloutbill", 1001L).getString("coopstatus"));
    }
}
