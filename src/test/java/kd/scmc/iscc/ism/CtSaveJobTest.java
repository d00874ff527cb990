/*
 * Calls the GenerateBillNoForBills save plug-in on two new purinbill objects numbered P-1 and P-2
 * and checks their numbers against the purinbill code rule. With the rule present they get
 * consecutive starred numbers in list order; once code rule 2 is deleted, they keep the numbers
 * they had.
 */
package kd.scmc.iscc.ism;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ctbotp.plugin.save.args.BeforeSaveEventArgs;
import kd.scmc.iscc.ism.formplugin.ctbotp.GenerateBillNoForBills;
import standin.Store;

/** J12: the save plug-in of a cross-tenant push numbers the target bills by the entity's code rule. */
class CtSaveJobTest extends HostTestSupport {

    private static List<DynamicObject> pushedBills() {
        DynamicObject first = Store.newObject("im_purinbill");
        DynamicObject second = Store.newObject("im_purinbill");
        first.set("billno", "P-1");
        second.set("billno", "P-2");
        return Arrays.asList(first, second);
    }

    @Test
    void eachPushedBillGetsTheNextStarredNumber() {
        List<DynamicObject> bills = pushedBills();

        // The plug-in writes into the bill objects held by the event args, so the list made before
        // the call shows the result.
        new GenerateBillNoForBills().beforeSave(new BeforeSaveEventArgs(bills));

        assertEquals("*CGRK-0001", bills.get(0).getString("billno"));
        assertEquals("*CGRK-0002", bills.get(1).getString("billno"));
    }

    @Test
    void withoutACodeRuleTheNumbersStayAsTheyWere() {
        // Without code rule 2 the plug-in does not fail; it leaves billno untouched.
        Store.delete("bos_coderule", 2L);
        List<DynamicObject> bills = pushedBills();

        new GenerateBillNoForBills().beforeSave(new BeforeSaveEventArgs(bills));

        assertEquals("P-1", bills.get(0).getString("billno"));
        assertEquals("P-2", bills.get(1).getString("billno"));
    }
}
