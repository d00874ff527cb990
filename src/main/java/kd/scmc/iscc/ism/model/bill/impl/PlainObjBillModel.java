/*
 * Exposes a DynamicObject bill and a caller-supplied entity type name through ISettleBillModel:
 * getValue reads fields straight from the object by key, and setValue ignores what it is given.
 */
package kd.scmc.iscc.ism.model.bill.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.model.bill.ISettleBillModel;

public class PlainObjBillModel implements ISettleBillModel {

    private final DynamicObject bill;
    private final String billEntityType;

    public PlainObjBillModel(DynamicObject bill, String billEntityType) {
        this.bill = bill;
        this.billEntityType = billEntityType;
    }

    /**
     * The id comes from the object's "id" field read as a long.
     */
    @Override
    public long getId() {
        return bill.getLong("id");
    }

    @Override
    public String getBillEntityType() {
        return billEntityType;
    }

    @Override
    public Object getValue(String key) {
        return bill.get(key);
    }

    /**
     * Values written here are discarded, so nothing set through this model reaches the bill
     * object.
     */
    @Override
    public void setValue(String key, Object value) {
        // no-op
    }

    @Override
    public DynamicObject getObj() {
        return bill;
    }
}
