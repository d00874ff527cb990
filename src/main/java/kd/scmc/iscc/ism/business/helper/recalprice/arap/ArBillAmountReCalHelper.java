package kd.scmc.iscc.ism.business.helper.recalprice.arap;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * <pre>
 * 描述
 * 		财务应收单金额核算类
 * </pre>
 */
public class ArBillAmountReCalHelper {

    /**
     * 应收单金额重算。The receivable bill has the same fields, "PERCENT" discount type and
     * formulas as the payable bill, so the payable recalculation is shared.
     */
    public static void arBillAmountReCal(DynamicObject bill) {
        ApBillAmountReCalHelper.apBillAmountReCal(bill);
    }
}
