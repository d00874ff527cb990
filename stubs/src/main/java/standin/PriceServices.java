// Stand-in engine: the other modules' price services this module calls through DispatchServiceHelper,
// the sales/purchase quote service and the cost price service, computed from the store's own
// "standin_pricelist" and "standin_costprice" records.
package standin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.scmc.iscc.ism.model.mapcfg.SettleBillMapCfg;
import kd.scmc.iscc.ism.model.mapcfg.fieldinfo.BillFieldInfo;

public final class PriceServices {
    /** Model key of the settlement field model to the field of a price-list record. */
    private static final String[][] QUOTE_FIELDS = {{"unit", "unit"}, {"settlecy", "currency"},
        {"priceandtax", "priceandtax"}, {"price", "price"}, {"taxrateid", "taxrate"}};

    private PriceServices() {
    }

    /**
     * The org's price-list price of each entry row's material. Keys as the module reads them:
     * billId_field for head fields, billId_entryId_seq_field for entry fields, the field being the
     * bill's own key of the model key; a head field takes the first priced row's value. Rows with no
     * record are left out; "msg" is set when the bill type has no field mapping.
     */
    public static Map<String, Object> quote(Long orgId, DynamicObject[] bills, String entity) {
        SettleBillMapCfg mapCfg = SettleBillMapCfg.buildAll();
        Map<String, Object> result = new HashMap<>();
        String entryKey = mapCfg.getFieldKey(entity, "billentry");
        if (entryKey == null) {
            result.put("msg", "Bill " + entity + " has no field mapping.");
            return result;
        }
        for (DynamicObject bill : bills) {
            for (DynamicObject row : bill.getDynamicObjectCollection(entryKey)) {
                DynamicObject record = find("standin_pricelist", orgId, row.get(mapCfg.getFieldKey(entity, "material")));
                if (record == null) {
                    continue;
                }
                for (String[] field : QUOTE_FIELDS) {
                    BillFieldInfo info = mapCfg.getSrcFieldInfo(entity, field[0]);
                    if (info != null) {
                        String key = bill.getPkValue() + "_" + (info.isBillHead() ? ""
                            : row.getPkValue() + "_" + row.getInt("seq") + "_") + info.getBillFieldKey();
                        result.putIfAbsent(key, Values.plain(record.get(field[1])));
                    }
                }
            }
        }
        return result;
    }

    /** Per bill entity, cost field to bill field: the main org and the entry's material as mapped. */
    public static Map<String, Map<String, String>> costBillFields(Set<String> billEntities) {
        SettleBillMapCfg mapCfg = SettleBillMapCfg.buildAll();
        Map<String, Map<String, String>> result = new HashMap<>();
        for (String entity : billEntities) {
            Map<String, String> fields = new HashMap<>();
            fields.put("org", mapCfg.getFieldSrcKey(entity, "mainbizorg"));
            fields.put("material", mapCfg.getFieldSrcKey(entity, "material"));
            fields.values().removeIf(v -> v == null);
            result.put(entity, fields);
        }
        return result;
    }

    /** Per key of params, the price, currency and unit of that org's cost price of the material. */
    public static Map<Object, Map<String, Object>> costPrice(Map<?, Map<String, Object>> params) {
        Map<Object, Map<String, Object>> result = new HashMap<>();
        for (Map.Entry<?, Map<String, Object>> one : params.entrySet()) {
            DynamicObject record = find("standin_costprice", one.getValue().get("org"), one.getValue().get("material"));
            if (record != null) {
                Map<String, Object> price = new HashMap<>();
                price.put("price", record.getBigDecimal("price"));
                price.put("currency", Values.plain(record.get("currency")));
                price.put("unit", Values.plain(record.get("unit")));
                result.put(one.getKey(), price);
            }
        }
        return result;
    }

    private static DynamicObject find(String entity, Object orgId, Object material) {
        List<DynamicObject> records = Store.find(entity, new QFilter("org", "=", Values.plain(orgId))
            .and("material", "=", Values.plain(material)).toArray());
        return records.isEmpty() ? null : records.get(0);
    }
}
