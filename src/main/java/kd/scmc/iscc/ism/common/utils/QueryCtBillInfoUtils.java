/*
 * Fetches bill data from a remote API via CtBotpApiUtils.post and reshapes the flat row maps it
 * returns into one map per bill. QueryCtBillInfo sends the request and parses the JSON reply.
 * buildSettleBillMap groups rows by bill id, keeps header fields and collects entry fields into a
 * list. getChangeTypeField decides which fields are id-like, and changeType2Long converts their
 * string values to Long.
 */
package kd.scmc.iscc.ism.common.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.scmc.iscc.business.CtBotpApiUtils;
import kd.scmc.iscc.common.consts.CtApiUrlEnum;
import kd.scmc.iscc.ism.model.mapcfg.SettleBillMapCfg;
import kd.scmc.iscc.ism.model.mapcfg.fieldinfo.BillFieldInfo;

public class QueryCtBillInfoUtils {

    /**
     * The JSON body has the keys formId, billId and queryFields. A null reply returns null;
     * otherwise the reply is parsed into a Map.
     */
    public static Map<String, Object> QueryCtBillInfo(String tenantId, String accountId, String entityNumber,
                                                      Set<Long> targetBillIds,
                                                      List<String> selectFields) {

        Map<String, Object> params = new HashMap<>(4);
        params.put("formId", entityNumber);
        params.put("billId", targetBillIds);
        params.put("queryFields", selectFields);
        String result = CtBotpApiUtils.post(tenantId, accountId, CtApiUrlEnum.GETBILLINFO,
                SerializationUtils.toJsonString(params));
        if (result == null) {
            return null;
        }
        return SerializationUtils.fromJsonString(result, Map.class);
    }

    /**
     * Rows {id:"1", a:"x", billentry.qty:5} and {id:"1", a:"x", billentry.qty:7} become {1:
     * {entityNumber, id:1, a:"x", entrymap:[{qty:5},{qty:7}]}}. Keys with more than two
     * dot-separated parts are dropped.
     */
    public static Map<Long, Map<String, Object>> buildSettleBillMap(String entityNumber,
                                                                    List<Map<String, Object>> targetBill, SettleBillMapCfg mapCfg) {
        Map<Long, Map<String, Object>> result = new HashMap<>(16);
        Set<String> needChangeType = getChangeTypeField(mapCfg, entityNumber);
        for (Map<String,Object> map : targetBill){
            // The id value is read as a String. An empty or null id becomes 0, so rows without an
            // id are grouped under key 0.
            Long billId = changeType2Long((String) map.get("id"));
            Map<String, Object> mapValue = result.computeIfAbsent(billId, k -> new HashMap<>(16));
            mapValue.put("entityNumber", entityNumber);
            List<Map<String, Object>> entryInfo =
                    (List<Map<String, Object>>) mapValue.computeIfAbsent("entrymap", k -> new ArrayList<>(16));
            Map<String, Object> entryMap = new HashMap<>(16);
            for (Map.Entry<String,Object> entry : map.entrySet()){
                String key = entry.getKey();
                Object value = entry.getValue();
                String[] fields = key.split("\\.");
                // The containsKey check means the first row of a bill supplies the header values.
                // Later rows cannot overwrite them, nor the entityNumber and entrymap keys.
                if(fields.length == 1 && !mapValue.containsKey(key)){
                    if(needChangeType.contains(key)){
                        mapValue.put(key, changeType2Long((String) value));
                    }else{
                        mapValue.put(key, value);
                    }
                }else if(fields.length == 2){
                    if(needChangeType.contains(key)){
                        // Entry fields are stored under their second part only, so the entry
                        // prefix is dropped.
                        entryMap.put(fields[1], changeType2Long((String) value));
                    }else{
                        entryMap.put(fields[1], value);
                    }
                }
            }
            // Adds one entry map per row, even if the row had no two-part keys, in which case the
            // map is empty.
            entryInfo.add(entryMap);
        }
        return result;
    }

    /**
     * Returns the source field keys of the listed model keys that are configured for this entity.
     * It also adds id, plus baseunit and id under the configured entry key. If billentry maps to
     * "billentry", that adds "billentry.baseunit" and "billentry.id".
     */
    private static Set<String> getChangeTypeField(SettleBillMapCfg mapCfg, String entityNumber){
        Map<String, BillFieldInfo> fieldsInfo = mapCfg.getBillFieldInfoMap(entityNumber);
        Set<String> result = new HashSet<>(16);
        List<String> idModelKeys = Arrays.asList(
                "mainbizorg",
                "material",
                "unit",
                "srcbillid",
                "srcbillentryid",
                "mainbillid",
                "mainbillentryid"
        );
        for (String modelKey : idModelKeys){
            BillFieldInfo fieldInfo = fieldsInfo.get(modelKey);
            if(fieldInfo != null){
                result.add(fieldInfo.getSrcBillFieldKey());
            }
        }
        String entryEntity = mapCfg.getFieldKey(entityNumber, "billentry");
        result.add(entryEntity.concat(".").concat("baseunit"));
        result.add("id");
        result.add(entryEntity.concat(".").concat("id"));
        return result;
    }

    /**
     * An empty or null string gives 0. A non-numeric string makes Long.parseLong throw
     * NumberFormatException.
     */
    private static Long changeType2Long(String str){
        if(StringUtils.isEmpty(str)){
            return 0L;
        }
        return Long.parseLong(str);
    }

}
