/*
 * Models a single entry of a settle bill, either a DynamicObject row or a map of values, bound to
 * the SettleBillModel that owns it. Reads and writes are routed by the mapping configuration's
 * location for each field: head fields go to the parent bill's current values, entry fields to
 * this entry's own, and any other field falls back to a default on read and is ignored on write.
 * The entity type is always taken from the parent bill, so location lookups use the bill's type.
 * toRow turns the entry into a selected list row that names the bill, the entry and the entry
 * entity.
 */
package kd.scmc.iscc.ism.model.bill.impl;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.scmc.iscc.ism.model.mapcfg.SettleBillMapCfg;
import kd.scmc.iscc.ism.model.mapcfg.fieldinfo.BillFieldInfo;

public class SettleBillEntryModel extends AbstractSettleBillModel {

    private final SettleBillModel billModel;

    SettleBillEntryModel(SettleBillModel billModel, DynamicObject entryObj, SettleBillMapCfg mapCfg) {
        super(entryObj, mapCfg);
        this.billModel = billModel;
    }

    SettleBillEntryModel(SettleBillModel billModel, Map<String, Object> entryObj, SettleBillMapCfg mapCfg) {
        super(entryObj, mapCfg, null);
        this.billModel = billModel;
    }

    /**
     * The DynamicObject form reads seq directly; the map form unboxes the map's seq value, so that
     * map must contain an Integer under "seq".
     */
    public int getEntrySeq() {
        DynamicObject obj = this.getObj();
        if (obj != null) {
            return obj.getInt("seq");
        }
        Map<String, Object> objMap = this.getBillObjMap();
        return (Integer) objMap.get("seq");
    }

    @Override
    public Object getValue(String key) {
        // 1: bill head, 2: bill entry
        int loc = this.getMapCfg().getFieldLoc(this.getBillEntityType(), key);
        if (SettleBillMapCfg.LOC_HEAD == loc) {
            return this.billModel.getCurValue(key);
        } else if (SettleBillMapCfg.LOC_ENTRY == loc) {
            return this.getCurValue(key);
        } else {
            return this.getDefaultValue(key);
        }
    }

    /**
     * Maps the key to source field info for this bill type. It returns null when the key is
     * unmapped or the field is neither a head nor an entry field, and otherwise reads from the
     * parent's or this entry's source values.
     */
    @Override
    public Object getValueFromSrcObj(String key) {
        BillFieldInfo billFieldInfo = this.getMapCfg().getSrcFieldInfo(this.getBillEntityType(), key);
        if (billFieldInfo == null) {
            return null;
        }
        if (billFieldInfo.isBillHead()) {
            return this.billModel.getCurValueFromSrcObj(billFieldInfo.getBillFieldKey());
        } else if (billFieldInfo.isBillEntry()) {
            return this.getCurValueFromSrcObj(billFieldInfo.getBillFieldKey());
        } else {
            return null;
        }
    }

    /**
     * Keys that map to neither head nor entry are ignored.
     */
    @Override
    public void setValue(String key, Object value) {
        int loc = this.getMapCfg().getFieldLoc(this.getBillEntityType(), key);
        if (SettleBillMapCfg.LOC_HEAD == loc) {
            this.billModel.putCurValue(key, value);
        } else if (SettleBillMapCfg.LOC_ENTRY == loc) {
            this.putCurValue(key, value);
        }
    }

    /**
     * The row carries the parent bill's id and entity type plus this entry's id and entry entity
     * name; unlike getEntrySeq, it has no fallback for when getObj() is null.
     */
    public ListSelectedRow toRow() {
        ListSelectedRow row = new ListSelectedRow(this.billModel.getId(), Boolean.TRUE);
        row.setFormID(this.billModel.getBillEntityType());
        row.setEntryPrimaryKeyValue(this.getId());
        row.setEntryEntityKey(this.getObj().getDataEntityType().getName());
        return row;
    }

    public SettleBillModel getBillModel() {
        return billModel;
    }

    @Override
    public String getBillEntityType() {
        return billModel.getBillEntityType();
    }
}
