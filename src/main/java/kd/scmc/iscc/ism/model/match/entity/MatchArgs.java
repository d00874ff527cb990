/*
 * Carries one match request: the bill model to match, an id for the request, optional extra
 * key-value data and a result id. The result id starts at 0 and changes only through setResultId.
 */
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
    private Map<String, Object> additionInfo;

    private ISettleBillModel billModel;
    // 匹配到的结果ID
    private long resultId;

    /**
     * This stores the caller's map itself, not a copy, so later changes to it show through. A null
     * map leaves additionInfo null.
     */
    public static MatchArgs buildMatch(Long matchId, ISettleBillModel billModel, Map<String, Object> groupInfo) {
        MatchArgs matchArgs = new MatchArgs(matchId, billModel);
        matchArgs.additionInfo = groupInfo;
        return matchArgs;
    }

    /**
     * Unlike the three-argument factory, this copies the groupInfo entries into the fresh map, so
     * later changes to groupInfo are not seen. A null groupInfo makes HashMap.putAll throw
     * NullPointerException.
     */
    public static MatchArgs buildMatch(ISettleBillModel billModel, Map<String, Object> groupInfo) {
        MatchArgs matchArgs = buildMatch(billModel);
        matchArgs.additionInfo.putAll(groupInfo);
        return matchArgs;
    }

    /**
     * The bill id doubles as the match id. A null model gets 0, so construction still succeeds.
     */
    public static MatchArgs buildMatch(ISettleBillModel billModel) {
        if (billModel == null) {
            return new MatchArgs(0L, billModel);
        }
        return new MatchArgs(billModel.getId(), billModel);
    }

    protected MatchArgs(Long matchId, ISettleBillModel billModel) {
        super();
        additionInfo = new HashMap<>(16);
        resultId = 0;
        this.billModel = billModel;
        this.matchId = matchId;
    }

    /**
     * This returns the live map, not a copy, so the caller's edits change these arguments.
     */
    public Map<String, Object> getAdditionInfo() {
        return this.additionInfo;
    }

    public void putAdditionInfo(String key, Object value) {
        additionInfo.put(key, value);
    }

    public void clearAdditionInfo() {
        additionInfo.clear();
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
