/*
 * Builds a bill that looks generated from source bill 1001, with its currency, rate, price, tax
 * and amount fields cleared, then runs only the bill-pricing actions on it and checks what they
 * fill in. The setup gives the row a source entity, bill id and entry id so pricing can look back
 * to the source. price wraps the bill in a SettleBillModel built with the service context's
 * mapping config, puts it in a request context and runs the processor. The tests then read the
 * same bill object without reloading it, so the asserted values were set on that object.
 */
package kd.scmc.iscc.ism;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;
import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.business.action.SettleActionFactory;
import kd.scmc.iscc.ism.business.action.SettleActionProcessor;
import kd.scmc.iscc.ism.common.model.ISMRequestContext;
import kd.scmc.iscc.ism.common.model.ISMServiceContext;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;

/** J7: pricing a bill generated from the example's source bill, as the calling service does. */
class BillPricingJobTest extends HostTestSupport {

    private DynamicObject bill;

    /** An unpriced copy of the source bill 1001 that names 1001 as its source, as a generated bill does. */
    @BeforeEach
    void generatedBill() {
        bill = load("im_saloutbill", 1001L);
        // Id 2001 and entry id 20011 keep the copy apart from the source it points to;
        // settlecurrency and exchangerate are cleared so the test can see pricing set them again
        // (CNY, rate 1).
        bill.set("id", 2001L);
        bill.set("settlecurrency", null);
        bill.set("exchangerate", null);
        DynamicObject row = bill.getDynamicObjectCollection("billentry").get(0);
        row.set("id", 20011L);
        row.set("srcbillentity", "im_saloutbill");
        row.set("srcbillid", 1001L);
        row.set("srcbillentryid", 10011L);
        // With every price, tax and amount field of the row cleared, any value found after pricing
        // came from the actions and not from the loaded source.
        for (String key : new String[] {"price", "priceandtax", "taxrateid", "taxrate", "amount", "taxamount",
            "amountandtax"}) {
            row.set(key, null);
        }
    }

    @Test
    void pricesTheBillFromItsSourceByTheRuleAndRecalculates() {
        ISMRequestContext req = price(bill);

        DynamicObject row = bill.getDynamicObjectCollection("billentry").get(0);
        // The figures agree: price 110 at tax rate 13 gives 110 × 1.13 = 124.3 with tax, 1243 /
        // 124.3 is a quantity of 10, and the tax amount is 1243 − 1100 = 143.
        assertEquals(0, new BigDecimal("110").compareTo(row.getBigDecimal("price")));
        assertEquals(0, new BigDecimal("124.3").compareTo(row.getBigDecimal("priceandtax")));
        assertEquals(0, new BigDecimal("13").compareTo(row.getBigDecimal("taxrate")));
        assertEquals(0, new BigDecimal("1243").compareTo(row.getBigDecimal("amountandtax")));
        assertEquals(0, new BigDecimal("143").compareTo(row.getBigDecimal("taxamount")));
        assertEquals("CNY", bill.getDynamicObject("settlecurrency").getString("number"));
        assertEquals(0, BigDecimal.ONE.compareTo(bill.getBigDecimal("exchangerate")));
        // An empty fail-reason map shows that pricing reported no failure for the bill.
        assertEquals(Collections.emptyMap(), req.getOperResult().getFailReasons());
    }

    @Test
    void leavesABillUnpricedWhenNoPriceRuleMatches() {
        // Giving rule 601 supplier 200 and demand 100 is what makes it stop matching this bill, so
        // no price rule is found.
        DynamicObject rule = load("ism_interorgsettlerule", 601L);
        rule.set("supplier", 200L);
        rule.set("demand", 100L);
        save(rule);

        ISMRequestContext req = price(bill);

        // The missed match shows up as the PricingFailMark custom parameter and as a null price
        // rule on the request's first bill info, not as an exception, and the row's priceandtax
        // stays null.
        assertEquals(Boolean.TRUE, req.getCustomParam("PricingFailMark"));
        assertNull(req.getSupDemBillInfos().get(0).getPriceRuleObj());
        assertNull(bill.getDynamicObjectCollection("billentry").get(0).get("priceandtax"));
    }

    /**
     * Follows the calling service: one service context supplies both the model's mapping config
     * and the processor, and the request context is returned so tests can read its operation
     * result and custom params.
     */
    private static ISMRequestContext price(DynamicObject billObj) {
        ISMServiceContext serviceContext = ISMServiceContext.build();
        SettleBillModel model = SettleBillModel.build(billObj, serviceContext.getMapCfg());
        ISMRequestContext req = ISMRequestContext.create(Collections.singletonList(model));
        SettleActionProcessor.build(SettleActionFactory.buildBillPricingActions(), serviceContext).doProcess(req);
        return req;
    }
}
