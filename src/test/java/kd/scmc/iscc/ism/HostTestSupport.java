package kd.scmc.iscc.ism;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.scmc.iscc.ism.common.model.settlebill.SettleBillGenerator;
import kd.scmc.iscc.ism.mservice.settlebill.async.AsyncGenerateSettleService;
import standin.Host;
import standin.Store;

/**
 * Loads the example data of stubs/example before each test; tests change what they need through
 * the store and call the module's entries as the host does.
 */
public abstract class HostTestSupport {

    @BeforeEach
    void loadExample() throws IOException {
        Host.load(Paths.get("stubs/example/settle.json"));
    }

    /** Runs the async business rule that the host runs after an operation on the bill. */
    protected static void settle(String billType, long billId) {
        AsyncGenerateSettleService service = new AsyncGenerateSettleService();
        service.setBillID(billId);
        Map<String, String> params = new HashMap<>();
        params.put("billType", billType);
        service.setCustomParamMap(params);
        service.execute();
    }

    /** Generates the settlement of source bill 1001 directly (J1's entry); its fail reasons. */
    protected static Map<Long, String> generate() {
        return new SettleBillGenerator().generate("im_saloutbill", Collections.singletonList(1001L)).getFailReasons();
    }

    /** The one settle log of source bill 1001. */
    protected static DynamicObject onlyLog() {
        List<DynamicObject> logs = find("iscc_ism_settlelog", "sourceid", "=", 1001L);
        assertEquals(1, logs.size());
        return logs.get(0);
    }

    protected static DynamicObject load(String entity, Object id) {
        return Store.load(entity, id);
    }

    protected static List<DynamicObject> find(String entity, String property, String cp, Object value) {
        return Store.find(entity, new QFilter(property, cp, value).toArray());
    }

    /** The generated bills recorded on a settle log, as stored now (null where deleted). */
    protected static List<DynamicObject> generatedBills(DynamicObject log) {
        List<DynamicObject> bills = new ArrayList<>();
        for (DynamicObject row : log.getDynamicObjectCollection("entryentity")) {
            bills.add(load(row.getString("settlebilltype"), row.getLong("settlebillid")));
        }
        return bills;
    }

    /** Sets a field on the row of both generation plans of the example (supplier 501, demand 502). */
    protected static void setOnPlanRows(String field, Object value) {
        for (long planId : new long[] {501L, 502L}) {
            DynamicObject plan = load("ism_botpconfig", planId);
            plan.getDynamicObjectCollection("botpconfig").get(0).set(field, value);
            save(plan);
        }
    }

    protected static void save(DynamicObject obj) {
        Store.save(obj);
    }

    /** Sets the settle price and tax rate sources of the price rule's one entry. */
    protected static void setPriceSources(long ruleId, String settleSource, String taxSource) {
        DynamicObject rule = load("ism_interorgsettlerule", ruleId);
        DynamicObject entry = rule.getDynamicObjectCollection("entryentity").get(0);
        entry.set("settlesource", settleSource);
        entry.set("taxsource", taxSource);
        save(rule);
    }

    /** The bill's one row and its total after pricing and recalculation. */
    protected static void assertPriced(DynamicObject bill, String priceAndTax, long taxRateId, String amountAndTax) {
        DynamicObject row = bill.getDynamicObjectCollection("billentry").get(0);
        assertEquals(0, new BigDecimal(priceAndTax).compareTo(row.getBigDecimal("priceandtax")));
        assertEquals(taxRateId, row.getLong("taxrateid"));
        assertEquals(0, new BigDecimal(amountAndTax).compareTo(row.getBigDecimal("amountandtax")));
        assertEquals(0, new BigDecimal(amountAndTax).compareTo(bill.getBigDecimal("totalallamount")));
    }
}
