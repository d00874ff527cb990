package kd.scmc.iscc.ism.common.result;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.exception.ErrorCode;

/**
 * 结算/反结算操作结果
 * <p>
 * Collects the failure reasons per source bill over a whole settle or unsettle run. Reasons for
 * one bill accumulate in the order they were added; an identical reason is kept once.
 * </p>
 */
public class SettleOperResult {

    /** 同一单据多条失败原因的分隔符 */
    private static final String REASON_SEPARATOR = "；";

    /**
     * key: 源单ID, value: 失败原因列表
     */
    private Map<Long, List<String>> failInfos = new LinkedHashMap<>(16);

    public SettleOperResult() {
    }

    /**
     * 添加失败原因
     * <p>
     * The bill counts as failed even when the reason is null or empty; only a non-empty reason
     * adds text.
     * </p>
     */
    public void addFailInfo(Long billId, String reason) {
        List<String> reasons = failInfos.get(billId);
        if (reasons == null) {
            reasons = new ArrayList<>(2);
            failInfos.put(billId, reasons);
        }
        if (reason != null && !reason.isEmpty() && !reasons.contains(reason)) {
            reasons.add(reason);
        }
    }

    /**
     * 添加失败原因，原因取错误码的消息
     */
    public void addFailInfo(Long billId, ErrorCode code) {
        addFailInfo(billId, code == null ? null : code.getMessage());
    }

    /**
     * 添加多条失败原因，原因取各错误码的消息
     */
    public void addFailInfo(Long billId, List<ErrorCode> codes) {
        if (codes == null || codes.isEmpty()) {
            addFailInfo(billId, (String) null);
            return;
        }
        for (ErrorCode code : codes) {
            addFailInfo(billId, code);
        }
    }

    /**
     * 获取失败原因
     * <p>
     * Returns a new map from bill id to its reasons joined with "；"; a bill recorded without any
     * text maps to "".
     * </p>
     */
    public Map<Long, String> getFailReasons() {
        Map<Long, String> failReasons = new LinkedHashMap<>(failInfos.size());
        for (Map.Entry<Long, List<String>> failInfo : failInfos.entrySet()) {
            StringBuilder reason = new StringBuilder();
            for (String text : failInfo.getValue()) {
                if (reason.length() > 0) {
                    reason.append(REASON_SEPARATOR);
                }
                reason.append(text);
            }
            failReasons.put(failInfo.getKey(), reason.toString());
        }
        return failReasons;
    }

    /**
     * 合并其它结果，其失败原因追加到本结果中；null 不做处理
     */
    public void combine(SettleOperResult other) {
        if (other == null || other == this) {
            return;
        }
        for (Map.Entry<Long, List<String>> failInfo : other.failInfos.entrySet()) {
            Long billId = failInfo.getKey();
            if (failInfo.getValue().isEmpty()) {
                addFailInfo(billId, (String) null);
                continue;
            }
            for (String reason : failInfo.getValue()) {
                addFailInfo(billId, reason);
            }
        }
    }
}
