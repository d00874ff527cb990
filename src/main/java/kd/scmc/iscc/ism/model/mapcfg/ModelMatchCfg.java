package kd.scmc.iscc.ism.model.mapcfg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.iscc.ism.business.helper.filter.CommonFilterHelper;
import kd.scmc.iscc.ism.common.consts.field.MatchDimCfgConsts;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.model.mapcfg.fieldinfo.MatchFieldInfo;

/**
 * 矩阵价格方案（匹配维度）配置：源单(如取价规则 ism_interorgsettlerule)上的匹配维度字段与结算单据模型字段的对应关系。
 * <p>
 * Read once from ism_match_dim_cfg when built. With no records every lookup is empty.
 */
public class ModelMatchCfg {

    /**
     * 矩阵价格方案
     */
    private static final String MATCH_DIM_CFG = "ism_match_dim_cfg";

    /**
     * <源单标识, 匹配维度字段列表>
     */
    private final Map<String, List<MatchFieldInfo>> matchFieldInfos = new HashMap<>(16);

    private ModelMatchCfg() {
    }

    /**
     * 加载全部矩阵价格方案
     *
     * @return
     */
    public static ModelMatchCfg build() {
        ModelMatchCfg cfg = new ModelMatchCfg();
        Map<Object, DynamicObject> dimCfgs = BusinessDataServiceHelper.loadFromCache(MATCH_DIM_CFG,
                CommonFilterHelper.getAllFilters());
        if (CommonUtils.mapIsEmpty(dimCfgs)) {
            return cfg;
        }
        for (DynamicObject dimCfg : dimCfgs.values()) {
            cfg.addDimCfg(dimCfg);
        }
        return cfg;
    }

    /**
     * Every row with both a source and a target field becomes one MatchFieldInfo under the
     * scheme's source bill. Rows of several schemes for the same source bill are appended in load
     * order.
     */
    private void addDimCfg(DynamicObject dimCfg) {
        String srcEntity = getEntityNumber(dimCfg.get(MatchDimCfgConsts.SOURCE_BILL));
        if (StringUtils.isEmpty(srcEntity)) {
            return;
        }
        DynamicObjectCollection entries = dimCfg.getDynamicObjectCollection(MatchDimCfgConsts.ENTRY_DT);
        if (CommonUtils.collectionIsEmpty(entries)) {
            return;
        }
        for (DynamicObject entry : entries) {
            String srcKey = entry.getString(MatchDimCfgConsts.SOURCE_FILED_KEY);
            String modelKey = entry.getString(MatchDimCfgConsts.TARGET_FILED_KEY);
            if (StringUtils.isEmpty(srcKey) || StringUtils.isEmpty(modelKey)) {
                continue;
            }
            boolean isGroup = MatchDimCfgConsts.DEFINE_TYPE_GROUP
                    .equals(entry.getString(MatchDimCfgConsts.DEFINE_TYPE));
            // The group relation only matters for group definitions; direct ones carry none.
            DynamicObject groupRelation = isGroup ? entry.getDynamicObject(MatchDimCfgConsts.GROUP_RELATION) : null;
            // "entryentity.materialgroup" is read as "materialgroup" on a rule entry row.
            String dimKey = DynamicObjectUtil.getLastKey(srcKey);
            CommonUtils.mapGetListValue(matchFieldInfos, srcEntity)
                    .add(new MatchFieldInfo(modelKey, srcKey, dimKey, isGroup, groupRelation));
        }
    }

    /**
     * The source bill is an entity-object reference whose number is the form number; a plain text
     * value is taken as the number itself.
     */
    private static String getEntityNumber(Object entityObj) {
        if (entityObj instanceof DynamicObject) {
            DynamicObject obj = (DynamicObject) entityObj;
            String number = obj.getString("number");
            if (StringUtils.isEmpty(number) && obj.getPkValue() != null) {
                number = String.valueOf(obj.getPkValue());
            }
            return number;
        }
        return entityObj == null ? null : String.valueOf(entityObj);
    }

    /**
     * <源单标识, 匹配维度字段列表>
     */
    public Map<String, List<MatchFieldInfo>> getMatchFieldInfos() {
        return matchFieldInfos;
    }

    /**
     * 获取指定源单的匹配维度字段，没有配置时返回空列表
     *
     * @param srcEntity 源单标识，如 ism_interorgsettlerule
     * @return
     */
    public List<MatchFieldInfo> getMatchMaps(String srcEntity) {
        List<MatchFieldInfo> infos = matchFieldInfos.get(srcEntity);
        return infos == null ? new ArrayList<MatchFieldInfo>(0) : infos;
    }
}
