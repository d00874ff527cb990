/*
 * Assigns configured parameter values onto a settlement bill model. At build time each row of the
 * "datainfo" entry becomes a value setter stored under its target field key in a supplier, demand
 * or common map according to its column type. setParamToBillModel picks the setters for the
 * requested side, splits them into head and entry fields by their location in the target model's
 * mapping configuration, and evaluates each setter against values read from the condition bill,
 * writing head values onto the target bill and entry values onto each target entry from its
 * matching source entry.
 */
package kd.scmc.iscc.ism.model.match.unit.impl;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.BasedataEntityType;
import kd.scmc.iscc.ism.model.bill.impl.AbstractSettleBillModel;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillEntryModel;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.iscc.ism.model.mapcfg.SettleBillMapCfg;
import kd.scmc.iscc.ism.model.vs.IValueSetter;
import kd.scmc.iscc.ism.model.vs.ValueSetterFactory;
import kd.scmc.iscc.ism.model.vs.impl.BackUpValueSetter;

public class SettleParamMatchUnit extends AbstractConditionMatchUnit {

    /**
     * Fallback setters, used alone for any type other than "sup" or "dem" and merged beneath the
     * side-specific map otherwise.
     */
    private Map<String, IValueSetter> commonParams =  new HashMap<>(16);

    private Map<String, IValueSetter> supplierParams =  new HashMap<>(16);

    private Map<String, IValueSetter> demandParams =  new HashMap<>(16);

    public static SettleParamMatchUnit build(SettleBillMapCfg mapCfg, DynamicObject resultObject) {
        SettleParamMatchUnit unit = new SettleParamMatchUnit(resultObject);
        unit.initCondition();
        unit.initParamInfo(mapCfg);
        return unit;
    }

    protected SettleParamMatchUnit(DynamicObject resultObject) {
        super(resultObject);
    }

    private void initParamInfo(SettleBillMapCfg mapCfg) {
        BasedataEntityType modelEntity = mapCfg.getModelEntity();
        DynamicObjectCollection entries = getResultObject().getDynamicObjectCollection("datainfo");
        for (DynamicObject dataInfoEntry : entries) {
            String targetFieldKey = dataInfoEntry.getString("targetfieldkey");
            IDataEntityProperty property = modelEntity.findProperty(targetFieldKey);
            String valueType = dataInfoEntry.getString("valuetype");  
            String valueStr = dataInfoEntry.getString("constants_tag");  
            IValueSetter valueSetter = ValueSetterFactory.create(
                    modelEntity,
                    property,
                    valueType,
                    valueStr
            );
            // Rows for which the factory returns no setter are dropped and rows with an unknown
            // column type are ignored; a repeated target field key within one column keeps the
            // last row's setter.
            if (valueSetter != null) {
                String columnType = dataInfoEntry.getString("columntype");
                switch (columnType) {
                    case "sup":
                        supplierParams.put(targetFieldKey, valueSetter);
                        break;
                    case "dem":
                        demandParams.put(targetFieldKey, valueSetter);
                        break;
                    case "com":
                        commonParams.put(targetFieldKey, valueSetter);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public void setParamToBillModel(SettleBillModel condtionBillModel, SettleBillModel setValueModel, String type) {
        Map<String, IValueSetter> paramsByType = getParamsByType(type);

        Map<String, IValueSetter> headParams = new HashMap<>(paramsByType.size());
        Map<String, IValueSetter> entryParams = new HashMap<>(paramsByType.size());

        Map.Entry<String, IValueSetter> entryInfo;
        for (Iterator<Map.Entry<String, IValueSetter>> iter = paramsByType.entrySet().iterator(); iter.hasNext(); ) {
            entryInfo = iter.next();
            String key = entryInfo.getKey();
            // Location is looked up in the target model's configuration; keys that are neither
            // head nor entry fields go into neither map and are never set.
            int fieldLoc = setValueModel.getMapCfg().getFieldLoc(setValueModel.getBillEntityType(), key);
            if(SettleBillMapCfg.LOC_HEAD == fieldLoc){
                headParams.put(key, entryInfo.getValue());
            }
            else if(SettleBillMapCfg.LOC_ENTRY == fieldLoc){
                entryParams.put(key, entryInfo.getValue());
            }
        }
        setValue(condtionBillModel, setValueModel, headParams);

        List<SettleBillEntryModel> entries = setValueModel.getEntries();
        for (SettleBillEntryModel entry : entries) {
            // Each target entry is paired with the condition bill entry whose id it stores as
            // srcbillentryid; if none is found, srcEntryModel is null and getParamValueMap hands
            // the setters an empty value map.
            Long srcEntryId = (Long) entry.getValue("srcbillentryid");
            SettleBillEntryModel srcEntryModel  = condtionBillModel.getEntryModel(srcEntryId);
            setValue(srcEntryModel, entry, entryParams);
        }
    }


    private Map<String, IValueSetter> getParamsByType(String type) {

        if("sup".equals(type)){
            return valueSetterCombine(supplierParams,commonParams);
        } else if("dem".equals(type)){
            return valueSetterCombine(demandParams, commonParams);
        } else {
            // The common map itself is returned, not a copy, so callers must only read it.
            return commonParams;
        }
    }

    private Map<String, IValueSetter> valueSetterCombine(Map<String, IValueSetter> main, Map<String, IValueSetter> back) {
        Map<String, IValueSetter> newMap = new HashMap<>(16);
        // Fallback entries are copied first so side-specific entries overwrite them; for supplier
        // {price: S} and common {price: C, qty: Q} the result is {price: BackUpValueSetter(S, C),
        // qty: Q}.
        newMap.putAll(back);
        for (Map.Entry<String, IValueSetter> entryInfo : main.entrySet()) {
            String key = entryInfo.getKey();
            IValueSetter valueSetter = newMap.get(key);
            if(valueSetter != null){
                newMap.put(key, new BackUpValueSetter(entryInfo.getValue(),valueSetter));
            } else {
                newMap.put(key, entryInfo.getValue());
            }
        }
        return newMap;
    }

    private void setValue(AbstractSettleBillModel condtionBillModel, AbstractSettleBillModel setValueModel, Map<String, IValueSetter> setters) {
        Map<String, Object> valueMap = getParamValueMap(condtionBillModel, setters.values());
        Map.Entry<String, IValueSetter> entryInfo;
        for (Iterator<Map.Entry<String, IValueSetter>> iter = setters.entrySet().iterator(); iter.hasNext(); ) {
            entryInfo = iter.next();
            String key = entryInfo.getKey();
            Object value = entryInfo.getValue().getValue(valueMap);
            // A null result leaves the target field's current value untouched instead of clearing
            // it.
            if (value != null) {
                setValueModel.setValue(key, value);
            }
        }
    }

    private Map<String, Object> getParamValueMap(AbstractSettleBillModel model, Collection<IValueSetter> setters) {
        Map<String, Object> paramToValue = new HashMap<>(16);
        // Collected in a set, so a key used by several setters is read from the model only once.
        Set<String> paramKeys = new HashSet<>(16);
        for (IValueSetter iValueSetter : setters) {
            paramKeys.addAll(iValueSetter.getParamKey());
        }

        // With no keys or no model the map stays empty, and the setters are then evaluated against
        // that empty map.
        if (paramKeys.isEmpty() || model == null) {
            return paramToValue;
        }

        // keys are either "field" or "field.subfield"
        for (String paramKey : paramKeys) {
            String[] split = paramKey.split("\\.");
            Object value = null;
            if (split.length == 1) {
                value = model.getValue(split[0]);
            } else if (split.length == 2) {
                // For a key "a.b" the field a must hold a DynamicObject, whose property b is then
                // read.
                DynamicObject obj = (DynamicObject) model.getValue(split[0]);
                value = obj == null ? null : obj.get(split[1]);
            }
            // Keys with three or more parts, and nested keys whose first field holds no object,
            // are stored with a null value.
            paramToValue.put(paramKey, value);
        }
        return paramToValue;
    }
}
