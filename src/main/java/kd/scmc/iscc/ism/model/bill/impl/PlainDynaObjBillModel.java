/*
 * Wraps a DynamicObject bill, taking its entity type name from the object's own data entity type,
 * and reads values through FilterGridUtils head lookups, except billstatus, which is always
 * reported as the fixed value "C".
 */
package kd.scmc.iscc.ism.model.bill.impl;

import java.util.Collections;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.common.utils.control.FilterGridUtils;

public class PlainDynaObjBillModel extends PlainObjBillModel {

    public PlainDynaObjBillModel(DynamicObject bill) {
        super(bill, bill.getDataEntityType().getName());
    }

    @Override
    public Object getValue(String key) {
        // billstatus returns before any lookup is made.
        if ("billstatus".equals(key)) {
            return "C";
        }
        Map<String, Object> valueFromBillHeadObj = FilterGridUtils
                .getValueFromBillHeadObj(Collections.singletonList(key), getObj());
        return valueFromBillHeadObj.get(key);
    }
}
