package kd.scmc.iscc.ism.common.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.coderule.api.CodeRuleInfo;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.entity.EntityType;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.scmc.iscc.ism.model.mapcfg.fieldinfo.BillFieldInfo;

/**
 * 动态对象（DynamicObject）辅助工具
 */
public class DynamicObjectUtil {

    /** 组织实体 */
    private static final String ORG_ENTITY = "bos_org";

    /** 物料实体 */
    private static final String MATERIAL_ENTITY = "bd_material";

    /** 空主键 */
    private static final Long NULL_ID = 0L;

    /** 主数据id属性 */
    private static final String MASTER_ID = "masterid";

    private DynamicObjectUtil() {
    }

    /**
     * 获取主键值
     * <p>
     * A numeric pk of any type, or a text pk holding a number, comes back as a Long. A null object
     * (an empty reference), an object without pk and a non-numeric pk, such as the entity-number
     * id of a bill type, give 0, the value callers read as "not set" (for example "An id of 0 is
     * read as no currency set on the rule"); several callers unbox the result into a long.
     * </p>
     */
    public static Long getPkValue(DynamicObject obj) {
        if (obj == null) {
            return NULL_ID;
        }
        Long pk = toLong(obj.getPkValue());
        return pk == null ? NULL_ID : pk;
    }

    /**
     * 获取对象集合的主键集合
     * <p>
     * Null objects and objects without a numeric pk (0) are skipped; the order of the input is
     * kept.
     * </p>
     */
    public static Set<Long> getDynamicObjectIds(Collection<DynamicObject> objs) {
        Set<Long> ids = new LinkedHashSet<>(16);
        if (CommonUtils.collectionIsEmpty(objs)) {
            return ids;
        }
        for (DynamicObject obj : objs) {
            Long id = getPkValue(obj);
            if (CommonUtils.idIsNotNull(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    /**
     * 根据Id生成只带主键的模拟对象，加载到的数据可覆盖模拟数据
     * <p>
     * An unset id (null or 0) gives null rather than an object pointing at nothing.
     * </p>
     */
    public static DynamicObject buildObject(String entityNumber, Long id) {
        if (StringUtils.isEmpty(entityNumber) || CommonUtils.idIsNull(id)) {
            return null;
        }
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entityNumber);
        obj.set("id", id);
        return obj;
    }

    /**
     * 判断供需双方是否存在非组织对象
     * <p>
     * True when either side holds an object that is not a bos_org. A null side is not counted as
     * a non-organization; callers check the ids afterwards.
     * </p>
     */
    public static boolean checkIsNotOrg(DynamicObject supplier, DynamicObject demand) {
        return isNotOrg(supplier) || isNotOrg(demand);
    }

    private static boolean isNotOrg(DynamicObject obj) {
        if (obj == null) {
            return false;
        }
        return !ORG_ENTITY.equals(obj.getDataEntityType().getName());
    }

    /**
     * 根据编码规则获取单据编号
     * <p>
     * Uses the code rule of the bill's own entity and takes one number from it. Without a code
     * rule, or when the rule gives no number, the bill's id is used as its number, so a generated
     * bill still gets a unique number (GeneratePlanMatchUnit adds the "*" prefix and calls this
     * after setBillId).
     * </p>
     */
    public static String getCodeNumber(DynamicObject bill) {
        if (bill == null) {
            return null;
        }
        String entityName = bill.getDataEntityType().getName();
        CodeRuleInfo codeRuleInfo = CodeRuleServiceHelper.getCodeRule(entityName, bill, null);
        if (codeRuleInfo != null) {
            String[] codeNumbers = CodeRuleServiceHelper.getBatchNumber(entityName, bill, null, 1);
            if (codeNumbers != null && codeNumbers.length > 0 && StringUtils.isNotEmpty(codeNumbers[0])) {
                return codeNumbers[0];
            }
        }
        return String.valueOf(getPkValue(bill));
    }

    /**
     * 获取对象集合中指定属性的值集合
     * <p>
     * Null objects, null values and values that are not of the given type are skipped. The set
     * keeps the order of the objects.
     * </p>
     */
    public static <T> Set<T> getDynaObjsValue(Collection<DynamicObject> objs, String key, Class<T> type) {
        Set<T> values = new LinkedHashSet<>(16);
        if (CommonUtils.collectionIsEmpty(objs)) {
            return values;
        }
        for (DynamicObject obj : objs) {
            if (obj == null) {
                continue;
            }
            Object value = obj.get(key);
            if (type.isInstance(value)) {
                values.add(type.cast(value));
            }
        }
        return values;
    }

    /**
     * 获取多类别基础资料属性对应的类型字段标识
     * <p>
     * Only an item-class (多类别基础资料) property has a companion type field. The host metadata
     * this code works with offers no item-class property type (references are plain BasedataProp
     * fields with one fixed base entity), so no property has such a type field and the result is
     * null, which callers read as "no type key".
     * </p>
     */
    public static String getItemClasstype(IDataEntityProperty prop) {
        return null;
    }

    /**
     * 获取两个属性对应的多类别基础资料类型字段标识集合
     * <p>
     * The keys come from {@link #getItemClasstype(IDataEntityProperty)} for each property; null
     * keys are left out, so the set may be empty.
     * </p>
     */
    public static Set<String> getItemClassType(IDataEntityProperty settleOrgProp, IDataEntityProperty ownerOrgProp) {
        Set<String> typeKeys = new LinkedHashSet<>(4);
        String settleOrgTypeKey = getItemClasstype(settleOrgProp);
        if (StringUtils.isNotEmpty(settleOrgTypeKey)) {
            typeKeys.add(settleOrgTypeKey);
        }
        String ownerOrgTypeKey = getItemClasstype(ownerOrgProp);
        if (StringUtils.isNotEmpty(ownerOrgTypeKey)) {
            typeKeys.add(ownerOrgTypeKey);
        }
        return typeKeys;
    }

    /**
     * 获取带路径标识的最后一段，例如 "billentry.material.number" 得到 "number"
     * <p>
     * A key without a dot comes back unchanged; null stays null.
     * </p>
     */
    public static String getLastKey(String dottedKey) {
        if (dottedKey == null) {
            return null;
        }
        int index = dottedKey.lastIndexOf('.');
        if (index < 0) {
            return dottedKey;
        }
        return dottedKey.substring(index + 1);
    }

    /**
     * 获取物料主数据id
     */
    public static Long getMaterialMasterId(DynamicObject material) {
        return getPkValue(getMaterialMasterObject(material));
    }

    /**
     * 获取主数据对象
     * <p>
     * An object of an entity other than bd_material that has a masterid property is mapped to its
     * master (for example a material's sales or purchase info). bd_material itself, objects
     * without masterid and objects whose masterid is empty come back unchanged, so this can be
     * applied to any reference value.
     * </p>
     */
    public static DynamicObject getMaterialMasterObject(DynamicObject obj) {
        if (obj == null) {
            return null;
        }
        EntityType entityType = obj.getDataEntityType();
        String entityName = entityType.getName();
        if (MATERIAL_ENTITY.equals(entityName) || entityType.findProperty(MASTER_ID) == null) {
            return obj;
        }
        Object master = obj.get(MASTER_ID);
        if (master instanceof DynamicObject) {
            return (DynamicObject) master;
        }
        Long masterId = toLong(master);
        if (CommonUtils.idIsNull(masterId)) {
            return obj;
        }
        // A masterid stored as a plain id: material info entities point at bd_material, every
        // other entity at itself.
        String masterEntity = entityName.startsWith(MATERIAL_ENTITY) ? MATERIAL_ENTITY : entityName;
        return buildObject(masterEntity, masterId);
    }

    /**
     * 按字段标识获取对象中引用的全部动态对象
     * <p>
     * A key may be a dotted path through references and entries, for example
     * "entryentity.materialgroup": every row of an entry and every row of a collection value is
     * followed. Each key maps to the list of objects found, possibly empty; null values are left
     * out.
     * </p>
     */
    public static Map<String, List<DynamicObject>> getMultiFieldDynamicObjects(DynamicObject obj, String[] fields) {
        Map<String, List<DynamicObject>> result = new HashMap<>(16);
        if (obj == null || fields == null) {
            return result;
        }
        for (String field : fields) {
            if (StringUtils.isEmpty(field)) {
                continue;
            }
            List<DynamicObject> currents = new ArrayList<>(1);
            currents.add(obj);
            for (String segment : field.split("\\.")) {
                List<DynamicObject> nexts = new ArrayList<>(16);
                for (DynamicObject current : currents) {
                    collectObjects(current.get(segment), nexts);
                }
                currents = nexts;
            }
            result.put(field, currents);
        }
        return result;
    }

    private static void collectObjects(Object value, List<DynamicObject> objs) {
        if (value instanceof DynamicObjectCollection) {
            for (DynamicObject row : (DynamicObjectCollection) value) {
                if (row != null) {
                    objs.add(row);
                }
            }
        } else if (value instanceof DynamicObject) {
            objs.add((DynamicObject) value);
        }
    }

    /**
     * 根据字段信息从单据头或分录取动态对象值
     * <p>
     * An unconfigured field (null info) gives null, and so does a value that is not a
     * DynamicObject.
     * </p>
     */
    public static DynamicObject getObject(DynamicObject bill, DynamicObject entry, BillFieldInfo fieldInfo) {
        if (fieldInfo == null) {
            return null;
        }
        Object value = fieldInfo.getValue(bill, entry);
        if (value instanceof DynamicObject) {
            return (DynamicObject) value;
        }
        return null;
    }

    /**
     * 解析多选下拉值，例如 ",2,0," 得到 ["2", "0"]
     * <p>
     * The order is kept and empty parts are dropped; null or empty text gives an empty array.
     * </p>
     */
    public static String[] parseMultiSelectText(String multiSelectValue) {
        if (StringUtils.isEmpty(multiSelectValue)) {
            return new String[0];
        }
        List<String> values = new ArrayList<>(8);
        for (String part : multiSelectValue.split(",")) {
            String value = part.trim();
            if (!value.isEmpty()) {
                values.add(value);
            }
        }
        return values.toArray(new String[values.size()]);
    }

    /**
     * 为未保存的单据生成主键
     * <p>
     * The bill and every row of the given entry that still has no id (null or 0) get a new id
     * from DB.genLongId of the bill's entity. Ids already present are kept, so calling this twice
     * changes nothing.
     * </p>
     */
    public static void setBillId(DynamicObject bill, String entryKeyField) {
        if (bill == null) {
            return;
        }
        String entityName = bill.getDataEntityType().getName();
        if (CommonUtils.idIsNull(getPkValue(bill))) {
            bill.set("id", DB.genLongId(entityName));
        }
        if (StringUtils.isEmpty(entryKeyField)) {
            return;
        }
        DynamicObjectCollection entries = bill.getDynamicObjectCollection(entryKeyField);
        if (entries == null) {
            return;
        }
        for (DynamicObject entry : entries) {
            if (CommonUtils.idIsNull(toLong(entry.get("id")))) {
                entry.set("id", DB.genLongId(entityName));
            }
        }
    }

    /**
     * Numbers become Longs and numeric text is parsed; anything else gives null.
     */
    private static Long toLong(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Long) {
            return (Long) value;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        String text = value.toString().trim();
        if (text.isEmpty()) {
            return null;
        }
        try {
            return Long.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
