/*
 * Wraps a bill object in a SettleBillModel whose value accessors and writers are all overridden to
 * do nothing. The wrapper carries the bill, and optionally a tenant and account, through the
 * settle model without reading or changing any field value. Callers create it through build, which
 * picks the constructor.
 */
package kd.scmc.iscc.ism.model.bill.impl;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.util.StringUtils;
import kd.scmc.iscc.ism.common.model.assist.OrgAssistant;

public class SimpleBillProxyModel extends SettleBillModel {

    /**
     * Rejects a null bill. Tenant and account are used only when both are non-empty, so passing
     * just one of them is the same as passing neither.
     */
    public static SimpleBillProxyModel build(DynamicObject billObj, String tenantId, String accountId) {
        if (billObj == null) {
            throw new KDBizException("bill is not allow null");
        }
        if (StringUtils.isNotEmpty(tenantId) && StringUtils.isNotEmpty(accountId)) {
            return new SimpleBillProxyModel(billObj, tenantId, accountId);
        } else {
            return new SimpleBillProxyModel(billObj);
        }
    }

    protected SimpleBillProxyModel(DynamicObject billObj) {
        super(billObj, null);
    }

    protected SimpleBillProxyModel(DynamicObject billObj, String tenantId, String accountId) {
        super(billObj, null, tenantId, accountId);
    }

    @Override
    public void setValue(String field, Object value) {

    }

    @Override
    public void setValueToObj(String field, Object value) {

    }

    @Override
    public void initExrateTable(OrgAssistant orgAssistant) {

    }

    @Override
    public Object getValue(String key) {
        return null;
    }

    /**
     * Returns a new empty set, while the source-object lookups below return null.
     */
    @Override
    public Set<Object> getValues(String key) {
        return new HashSet<>();
    }

    @Override
    public Object getValueFromSrcObj(String key) {
        return null;
    }

    @Override
    public Set<Object> getValuesFromSrcObj(String key) {
        return null;
    }

    @Override
    public <T> T getValueFromSrcObj(String key, Class<T> clazz) {
        return null;
    }

    @Override
    public <T> Set<T> getValuesFromSrcObj(String key, Class<T> clazz) {
        return null;
    }

    @Override
    public SettleBillEntryModel getEntryModel(long entryId) {
        return null;
    }

    /**
     * Nothing is written back to the bill.
     */
    @Override
    public void writeToBill() {

    }

}
