package kd.scmc.iscc.ism.model.mapcfg;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.scmc.iscc.ism.common.model.handler.BillFieldMapCfg;
import kd.scmc.iscc.ism.model.mapcfg.fieldinfo.BillFieldInfo;

/**
 * 结算单据模型(ism_billmapcfg)与业务单据的字段映射配置。
 * <p>
 * The mapping itself (sbs_billfieldmapping with targetobj ism_billmapcfg) is loaded by
 * BillFieldMapCfg; this class parses each bill's source columns into BillFieldInfo, so callers get
 * the field key relative to its row, the full source path and the location (1 head, 2 entry).
 */
public class SettleBillMapCfg {

    /**
     * 结算单据模型
     */
    private static final String MODEL_ENTITY = "ism_billmapcfg";

    /**
     * 模型字段：单据体（分录）
     */
    private static final String BILL_ENTRY = "billentry";

    /**
     * 字段位置：单据头
     */
    public static final int LOC_HEAD = 1;

    /**
     * 字段位置：单据体
     */
    public static final int LOC_ENTRY = 2;

    /**
     * 字段位置：未映射
     */
    private static final int LOC_NONE = 0;

    /**
     * 单据字段映射(源单字段全路径)
     */
    private final BillFieldMapCfg billFieldMapCfg;

    /**
     * <单据标识, <模型字段标识, 单据字段信息>>, only bills that have a mapping
     */
    private final Map<String, Map<String, BillFieldInfo>> billFieldInfos = new HashMap<>(16);

    private BasedataEntityType modelEntity = null;

    private SettleBillMapCfg(BillFieldMapCfg billFieldMapCfg) {
        this.billFieldMapCfg = billFieldMapCfg;
    }

    /**
     * 查询所有单据的字段映射配置
     *
     * @return
     */
    public static SettleBillMapCfg buildAll() {
        return new SettleBillMapCfg(BillFieldMapCfg.buildAll());
    }

    /**
     * 结算单据模型实体
     *
     * @return
     */
    public BasedataEntityType getModelEntity() {
        if (modelEntity == null) {
            modelEntity = (BasedataEntityType) EntityMetadataCache.getDataEntityType(MODEL_ENTITY);
        }
        return modelEntity;
    }

    /**
     * 单据是否配置了字段映射
     *
     * @param billEntity 单据标识
     * @return
     */
    public boolean isContain(String billEntity) {
        if (StringUtils.isEmpty(billEntity)) {
            return false;
        }
        // A bill not loaded yet is queried once more by BillFieldMapCfg.
        return billFieldMapCfg.getSrcBillDataMap(billEntity) != null;
    }

    /**
     * 已加载映射的所有单据标识
     *
     * @return
     */
    public Set<String> getBillEntitys() {
        return billFieldMapCfg.getBillEntitys();
    }

    /**
     * <模型字段标识, 单据字段信息>; empty (never null) for a bill without a mapping.
     *
     * @param billEntity 单据标识
     * @return
     */
    public Map<String, BillFieldInfo> getBillFieldInfoMap(String billEntity) {
        Map<String, BillFieldInfo> fieldInfos = billFieldInfos.get(billEntity);
        if (fieldInfos != null) {
            return fieldInfos;
        }
        if (StringUtils.isEmpty(billEntity)) {
            return Collections.emptyMap();
        }
        Map<String, String> srcFields = billFieldMapCfg.getSrcBillDataMap(billEntity);
        // Unmapped bills are not cached, so a mapping found later is still picked up.
        if (srcFields == null) {
            return Collections.emptyMap();
        }
        fieldInfos = new HashMap<>(srcFields.size());
        for (Map.Entry<String, String> srcField : srcFields.entrySet()) {
            String modelKey = srcField.getKey();
            String srcFieldKey = srcField.getValue();
            if (StringUtils.isEmpty(modelKey) || StringUtils.isEmpty(srcFieldKey)) {
                continue;
            }
            BillFieldInfo fieldInfo;
            if (BILL_ENTRY.equals(modelKey)) {
                // The entry model key maps to the entry collection itself, so its key is the
                // first path segment: "billentry" (or "billentry.id") gives "billentry".
                fieldInfo = BillFieldInfo.build(getFirstKey(srcFieldKey));
            } else {
                fieldInfo = BillFieldInfo.build(srcFieldKey);
            }
            if (fieldInfo != null) {
                fieldInfos.put(modelKey, fieldInfo);
            }
        }
        fieldInfos = Collections.unmodifiableMap(fieldInfos);
        billFieldInfos.put(billEntity, fieldInfos);
        return fieldInfos;
    }

    /**
     * 获取模型字段对应的单据字段信息，未映射时为null
     *
     * @param billEntity 单据标识
     * @param modelKey   模型字段标识
     * @return
     */
    public BillFieldInfo getSrcFieldInfo(String billEntity, String modelKey) {
        return getBillFieldInfoMap(billEntity).get(modelKey);
    }

    /**
     * 获取模型字段对应的单据字段标识（相对于单据头或分录行，如 material），未映射时为null
     *
     * @param billEntity 单据标识
     * @param modelKey   模型字段标识
     * @return
     */
    public String getFieldKey(String billEntity, String modelKey) {
        BillFieldInfo fieldInfo = getSrcFieldInfo(billEntity, modelKey);
        return fieldInfo == null ? null : fieldInfo.getBillFieldKey();
    }

    /**
     * 获取模型字段对应的源单字段全路径（如 billentry.material），未映射时为null
     *
     * @param billEntity 单据标识
     * @param modelKey   模型字段标识
     * @return
     */
    public String getFieldSrcKey(String billEntity, String modelKey) {
        BillFieldInfo fieldInfo = getSrcFieldInfo(billEntity, modelKey);
        return fieldInfo == null ? null : fieldInfo.getSrcBillFieldKey();
    }

    /**
     * 获取模型字段在单据上的位置
     *
     * @param billEntity 单据标识
     * @param modelKey   模型字段标识
     * @return 1: bill head, 2: bill entry, 0: not mapped
     */
    public int getFieldLoc(String billEntity, String modelKey) {
        BillFieldInfo fieldInfo = getSrcFieldInfo(billEntity, modelKey);
        if (fieldInfo == null) {
            return LOC_NONE;
        }
        if (fieldInfo.isBillEntry()) {
            return LOC_ENTRY;
        }
        return LOC_HEAD;
    }

    private static String getFirstKey(String fieldKey) {
        int dot = fieldKey.indexOf('.');
        return dot > 0 ? fieldKey.substring(0, dot) : fieldKey;
    }
}
