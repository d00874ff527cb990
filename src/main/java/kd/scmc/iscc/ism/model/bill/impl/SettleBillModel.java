/*
 * Models a whole settle bill, built either from a DynamicObject through build and init, or from a
 * value map for a tenant through tenantBuild and tenantInit. Both paths record the entity type,
 * the main business org and the entry collection key, and create one SettleBillEntryModel per
 * entry, held in a list and in a map keyed by entry id. Reads and writes are routed by field
 * location: head values are kept on the bill, while entry values are gathered from or applied to
 * every entry, and getValue returns one element of the gathered set. initExrateTable resolves the
 * base currency and exchange table, and writeToBill writes back the head and then each entry.
 */
package kd.scmc.iscc.ism.model.bill.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.MainEntityType;
import kd.scmc.iscc.ism.common.model.assist.OrgAssistant;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.model.mapcfg.SettleBillMapCfg;
import kd.scmc.iscc.ism.model.mapcfg.fieldinfo.BillFieldInfo;

import org.apache.commons.lang.StringUtils;

public class SettleBillModel extends AbstractSettleBillModel {

    /**
     * These stay null until init or tenantInit runs; the protected constructors alone do not build
     * entries, so use the factories.
     */
    private List<SettleBillEntryModel> entryModels = null;
    private Map<Long, SettleBillEntryModel> entryModelMap = null;
    private String billEntityType;
    /**
     * While this is 0 or null, initExrateTable does nothing.
     */
    private Long mainBizOrg = 0L;
    private String entryKeyField;

    /**
     * Both stay 0 until initExrateTable resolves them.
     */
    private long exRateTableId = 0L;
    private long baseCurrencyId = 0L;

    public static SettleBillModel build(DynamicObject billObj, SettleBillMapCfg mapCfg) {
        SettleBillModel billModel = new SettleBillModel(billObj, mapCfg);
        billModel.init();
        return billModel;
    }

    protected SettleBillModel(DynamicObject billObj, SettleBillMapCfg mapCfg) {
        super(billObj, mapCfg);
    }

    protected SettleBillModel(DynamicObject billObj, SettleBillMapCfg mapCfg, String tenantId, String accountId) {
        super(billObj, mapCfg, tenantId, accountId);
    }

    /**
     * The map must supply "entityNumber", an "entrymap" list of entry maps each with a Long "id",
     * and a Long org value under the mapped source key; the bill and every entry are marked as CT
     * bills.
     */
    public static SettleBillModel tenantBuild(Map<String, Object> billObjMap, SettleBillMapCfg mapCfg, String tenantId, String accountId) {
        SettleBillModel billModel = new SettleBillModel(billObjMap, mapCfg);
        billModel.tenantInit(tenantId, accountId);
        return billModel;
    }

    protected SettleBillModel(Map<String, Object> billObjMap, SettleBillMapCfg mapCfg) {
        super(billObjMap, mapCfg, null);
    }

    private void init() {
        MainEntityType dataEntityType = (MainEntityType) this.getObj().getDataEntityType();
        billEntityType = dataEntityType.getName();
        // If the entity type declares a main org field, its referenced id is used; otherwise the
        // mapped mainbizorg value is read. Either way the org must be filled, since getLong is
        // called on it directly.
        String mainOrg = dataEntityType.getMainOrg();
        if (!StringUtils.isEmpty(mainOrg)) {
            mainBizOrg = this.getObj().getDynamicObject(mainOrg).getLong("id");
        } else {
            mainBizOrg = ((DynamicObject) this.getValue("mainbizorg")).getLong("id");
        }
        // The logical key "billentry" is mapped through the configuration to this bill type's
        // entry collection property.
        String entryKeyField = this.getMapCfg().getFieldKey(billEntityType, "billentry");
        this.entryKeyField = entryKeyField;
        DynamicObjectCollection entries = this.getObj().getDynamicObjectCollection(entryKeyField);
        entryModels = new ArrayList<>(entries.size());
        entryModelMap = new HashMap<>(entries.size());
        for (DynamicObject entry : entries) {
            SettleBillEntryModel billEntryModel = new SettleBillEntryModel(this, entry, this.getMapCfg());
            entryModels.add(billEntryModel);
            // The map is keyed by each entry's primary key, which getEntryModel and
            // CoupleSettleBillsModel.setSrcBillModel look up.
            entryModelMap.put(DynamicObjectUtil.getPkValue(entry), billEntryModel);
        }
    }

    private void tenantInit(String tenantId, String accountId) {
        this.setCTBill(true);
        this.setTenantId(tenantId);
        this.setAccountId(accountId);
        // In the tenant form the entity type comes from the map's "entityNumber", and the org id
        // is read under the source key mapped for mainbizorg.
        this.billEntityType = (String) this.getBillObjMap().get("entityNumber");
        String orgKey = this.getMapCfg().getFieldSrcKey(billEntityType, "mainbizorg");
        mainBizOrg = (Long) this.getBillObjMap().get(orgKey);
        String entryKeyField = this.getMapCfg().getFieldKey(billEntityType, "billentry");
        this.entryKeyField = entryKeyField;
        List<Map<String, Object>> entries = (List<Map<String, Object>>) this.getBillObjMap().get("entrymap");
        entryModels = new ArrayList<>(entries.size());
        entryModelMap = new HashMap<>(entries.size());
        for (Map<String, Object> entry : entries) {
            SettleBillEntryModel billEntryModel = new SettleBillEntryModel(this, entry, this.getMapCfg());
            billEntryModel.setCTBill(true);
            billEntryModel.setTenantId(tenantId);
            billEntryModel.setAccountId(accountId);
            entryModels.add(billEntryModel);
            entryModelMap.put((Long) entry.get("id"), billEntryModel);
        }
    }

    /**
     * Values set on the bill win; when one is null, the main org's currency or exchange table is
     * used instead.
     */
    public void initExrateTable(OrgAssistant orgAssistant) {
        if (mainBizOrg == null || mainBizOrg == 0L) {
            return;
        }
        DynamicObject baseCurrency = (DynamicObject) this.getValue("basecurrency");
        DynamicObject exrateTable = (DynamicObject) this.getValue("exratetable");
        // fall back to the main org's settings when the bill has none
        if (baseCurrency == null) {
            baseCurrencyId = orgAssistant.getOrgCurrency(mainBizOrg);
        } else {
            baseCurrencyId = DynamicObjectUtil.getPkValue(baseCurrency);
        }
        if (exrateTable == null) {
            exRateTableId = orgAssistant.getOrgExrateTable(mainBizOrg);
        } else {
            exRateTableId = DynamicObjectUtil.getPkValue(exrateTable);
        }
    }

    /**
     * Returns whichever element the HashSet iterator yields first. With entry values 1 and 2 the
     * set is {1, 2} and either may come back; an empty set gives null.
     */
    @Override
    public Object getValue(String key) {
        Iterator<Object> values = this.getValues(key).iterator();
        if (values.hasNext()) {
            return values.next();
        }
        return null;
    }

    /**
     * Entry values are collapsed into a set, so three entries sharing one currency give a
     * one-element set. A head value is added even when null, but a default value only when
     * non-null, so an unmapped key with no default gives an empty set.
     */
    public Set<Object> getValues(String key) {
        Set<Object> values = new HashSet<>(0);
        int loc = this.getMapCfg().getFieldLoc(this.getBillEntityType(), key);
        if (SettleBillMapCfg.LOC_HEAD == loc) {
            values.add(this.getCurValue(key));
        } else if (SettleBillMapCfg.LOC_ENTRY == loc) {
            for (SettleBillEntryModel entryModel : entryModels) {
                values.add(entryModel.getCurValue(key));
            }
        } else {
            Object defaultValue = this.getDefaultValue(key);
            if (defaultValue != null) {
                values.add(this.getDefaultValue(key));
            }
        }
        return values;
    }

    @Override
    public Object getValueFromSrcObj(String key) {
        return this.getValueFromSrcObj(key, Object.class);
    }

    public <T> T getValueFromSrcObj(String key, Class<T> clazz) {
        Iterator<T> valuesFromSrcObj = this.getValuesFromSrcObj(key, clazz).iterator();
        if (valuesFromSrcObj.hasNext()) {
            return valuesFromSrcObj.next();
        }
        return null;
    }

    public Set<Object> getValuesFromSrcObj(String key) {
        return this.getValuesFromSrcObj(key, Object.class);
    }

    /**
     * Unmapped keys and fields that are neither head nor entry give an empty set. The cast to T is
     * unchecked, so a wrong clazz is not caught here.
     */
    public <T> Set<T> getValuesFromSrcObj(String key, Class<T> clazz) {
        Set<T> values = new HashSet<>(0);
        BillFieldInfo billFieldInfo = this.getMapCfg().getSrcFieldInfo(this.getBillEntityType(), key);
        if (billFieldInfo == null) {
            return new HashSet<>(0);
        }
        String billFieldKey = billFieldInfo.getBillFieldKey();
        if (billFieldInfo.isBillHead()) {
            values.add((T) this.getCurValueFromSrcObj(billFieldKey));
        } else if (billFieldInfo.isBillEntry()) {
            for (SettleBillEntryModel entryModel : entryModels) {
                values.add((T) entryModel.getCurValueFromSrcObj(billFieldKey));
            }
        }
        return values;
    }

    /**
     * An entry field receives the same value on every entry; keys at neither location are ignored.
     */
    @Override
    public void setValue(String key, Object value) {
        int loc = this.getMapCfg().getFieldLoc(this.getBillEntityType(), key);
        if (SettleBillMapCfg.LOC_HEAD == loc) {
            this.putCurValue(key, value);
        } else if (SettleBillMapCfg.LOC_ENTRY == loc) {
            for (SettleBillEntryModel entryModel : entryModels) {
                entryModel.putCurValue(key, value);
            }
        }
    }

    public void setValueToObj(String key, Object value) {
    }

    /**
     * The head is written back first, then each entry in list order.
     */
    public void writeToBill() {
        this.valueWriteBack();
        for (SettleBillEntryModel billEntryModel : entryModels) {
            billEntryModel.valueWriteBack();
        }
    }

    public Long getMainBizOrg() {
        return mainBizOrg;
    }

    @Override
    public String getBillEntityType() {
        return billEntityType;
    }

    public List<SettleBillEntryModel> getEntries() {
        return entryModels;
    }

    /**
     * An id the bill does not contain returns null.
     */
    public SettleBillEntryModel getEntryModel(long entryId) {
        return entryModelMap.get(entryId);
    }

    public long getExRateTableId() {
        return exRateTableId;
    }

    public long getBaseCurrencyId() {
        return baseCurrencyId;
    }

    public String getEntryKeyField() {
        return entryKeyField;
    }
}
