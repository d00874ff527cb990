package kd.scmc.iscc.ism.model.match.entity;

import java.util.HashMap;
import java.util.Map;

import kd.scmc.iscc.ism.model.bill.ISettleBillModel;

/**
 * 匹配参数对象
 */
public class MatchArgs {
    // 标识这次匹配
    private final Long matchId;
    // 非必录的, 其他附加的信息
    private Map<String, Object> addtionInfo;

    private ISettleBillModel billModel;
    // 匹配到的结果ID
    private long resultId;

    /**
     * This stores the caller's map itself, not a copy, so later changes to it show through. A null
     * map leaves addtionInfo null.
     */
    public static MatchArgs buildMatch(Long matchId, ISettleBillModel billModel, Map<String, Object> groupInfo) {
        MatchArgs matchArgs = new MatchArgs(matchId, billModel);
        matchArgs.addtionInfo = groupInfo;
        return matchArgs;
    }

    public static MatchArgs buildMatch(ISettleBillModel billModel, Map<String, Object> groupInfo) {
        // This variant copies the entries into the fresh map, so groupInfo must not be null.
        MatchArgs matchArgs = buildMatch(billModel);
        matchArgs.addtionInfo.putAll(groupInfo);
        return matchArgs;
    }

    public static MatchArgs buildMatch(ISettleBillModel billModel) {
        if (billModel == null) {
            // A null bill model gives matchId 0.
            return new MatchArgs(0L, billModel);
        }
        return new MatchArgs(billModel.getId(), billModel);
    }

    protected MatchArgs(Long matchId, ISettleBillModel billModel) {
        super();
        addtionInfo = new HashMap<>(16);
        // resultId stays 0 until setResultId is called.
        resultId = 0;
        this.billModel = billModel;
        this.matchId = matchId;
    }

    public Map<String, Object> getAdditonInfo() {
        return this.addtionInfo;
    }

    public void putAddtionInfo(String key, Object value) {
        addtionInfo.put(key, value);
    }

    public void clearAdditonInfo() {
        addtionInfo.clear();
    }

    public long getResultId() {
        return resultId;
    }

    public ISettleBillModel getBillModel() {
        return billModel;
    }

    public void setResultId(long resultId) {
        this.resultId = resultId;
    }

    public Long getMatchId() {
        return matchId;
    }

}
