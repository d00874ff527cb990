package kd.scmc.iscc.ism.model.mapcfg.fieldinfo;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 匹配维度字段信息（矩阵价格方案 ism_match_dim_cfg 的一行）：源单上的匹配维度字段与结算单据模型字段的对应关系。
 */
public class MatchFieldInfo {

    /**
     * 结算单据模型(ism_billmapcfg)字段标识
     */
    private final String modelKey;

    /**
     * 源单上配置的字段标识，可带分录前缀，如 entryentity.materialgroup
     */
    private final String matchDimSrcKey;

    /**
     * 源单分录行上的字段标识，如 materialgroup
     */
    private final String matchDimKey;

    /**
     * 是否分组定义（否则为直接定义）
     */
    private final boolean groupMatch;

    /**
     * 组关系 msmod_datagrouprelation，仅分组定义时使用
     */
    private final DynamicObject groupRelation;

    /**
     * @param modelKey       结算单据模型字段标识（targetfieldkey）
     * @param matchDimSrcKey 源单字段标识（sourcefieldkey）
     * @param matchDimKey    源单分录行上的字段标识
     * @param groupMatch     是否分组定义
     * @param groupRelation  组关系
     */
    public MatchFieldInfo(String modelKey, String matchDimSrcKey, String matchDimKey, boolean groupMatch,
            DynamicObject groupRelation) {
        this.modelKey = modelKey;
        this.matchDimSrcKey = matchDimSrcKey;
        this.matchDimKey = matchDimKey;
        this.groupMatch = groupMatch;
        this.groupRelation = groupRelation;
    }

    public String getModelKey() {
        return modelKey;
    }

    public String getMatchDimKey() {
        return matchDimKey;
    }

    public String getMatchDimSrcKey() {
        return matchDimSrcKey;
    }

    public boolean isGroupMatch() {
        return groupMatch;
    }

    /**
     * Null for a direct definition, or when the row names no group relation.
     */
    public DynamicObject getGroupRelation() {
        return groupRelation;
    }
}
