package kd.scmc.iscc.ism.model.mapcfg.fieldinfo;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;

/**
 * 单据字段信息：源单字段全路径、相对于单据头或分录行的字段标识，以及字段位置（单据头/单据体）。
 * <p>
 * The location follows from the path alone: "billentry.material" is the entry field "material",
 * while a path without a dot, such as "org", is a head field.
 */
public class BillFieldInfo {

    /**
     * 字段位置：单据头
     */
    private static final int LOC_HEAD = 1;

    /**
     * 字段位置：单据体
     */
    private static final int LOC_ENTRY = 2;

    /**
     * 源单字段全路径，如 billentry.material
     */
    private final String srcBillFieldKey;

    /**
     * 相对于所在行的字段标识，如 material
     */
    private final String billFieldKey;

    /**
     * 1: bill head, 2: bill entry
     */
    private final int loc;

    private BillFieldInfo(String srcBillFieldKey, String billFieldKey, int loc) {
        this.srcBillFieldKey = srcBillFieldKey;
        this.billFieldKey = billFieldKey;
        this.loc = loc;
    }

    /**
     * Returns null for an empty key, so callers can tell a configured field from an unset one.
     * Only the first dot separates the entry key from the field, so "billentry.material.number"
     * reads "material.number" from the entry row.
     *
     * @param srcBillFieldKey 源单字段全路径
     * @return
     */
    public static BillFieldInfo build(String srcBillFieldKey) {
        if (StringUtils.isEmpty(srcBillFieldKey)) {
            return null;
        }
        String key = srcBillFieldKey.trim();
        if (key.isEmpty()) {
            return null;
        }
        int dot = key.indexOf('.');
        if (dot > 0 && dot < key.length() - 1) {
            return new BillFieldInfo(key, key.substring(dot + 1), LOC_ENTRY);
        }
        return new BillFieldInfo(key, key, LOC_HEAD);
    }

    /**
     * 相对于单据头或分录行的字段标识
     */
    public String getBillFieldKey() {
        return billFieldKey;
    }

    /**
     * 源单字段全路径，可直接用作查询字段
     */
    public String getSrcBillFieldKey() {
        return srcBillFieldKey;
    }

    public boolean isBillHead() {
        return LOC_HEAD == loc;
    }

    public boolean isBillEntry() {
        return LOC_ENTRY == loc;
    }

    /**
     * Head fields are read from the bill, entry fields from the given row; a missing object gives
     * null.
     *
     * @param bill  单据
     * @param entry 分录行
     * @return
     */
    public Object getValue(DynamicObject bill, DynamicObject entry) {
        DynamicObject obj = isBillHead() ? bill : entry;
        if (obj == null) {
            return null;
        }
        return obj.get(billFieldKey);
    }
}
