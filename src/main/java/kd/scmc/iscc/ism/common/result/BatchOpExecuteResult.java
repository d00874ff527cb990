package kd.scmc.iscc.ism.common.result;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 单个状态组批量操作（保存、提交、审核、反审核、反提交、删除）的执行结果
 * <p>
 * It starts without failures; failures are recorded per bill id. The operation info tells the
 * status the group's bills start from and the status they reach on success.
 * </p>
 */
public class BatchOpExecuteResult {

    /** 操作标识，可为空（无需调用操作时） */
    private String op;

    /** 源状态 */
    private String srcStatus;

    /** 目标状态 */
    private String targetStatus;

    /**
     * key: 单据ID, value: 失败信息
     */
    private Map<Long, String> failedBillMessage = new LinkedHashMap<>(16);

    private BatchOpExecuteResult(String op) {
        this.op = op;
    }

    /**
     * 创建一个没有失败单据的结果
     *
     * @param op 操作标识，可为null
     */
    public static BatchOpExecuteResult success(String op) {
        return new BatchOpExecuteResult(op);
    }

    /**
     * 设置操作的源状态和目标状态，例如提交为 ("A", "B")
     */
    public void setOperaInfo(String srcStatus, String targetStatus) {
        this.srcStatus = srcStatus;
        this.targetStatus = targetStatus;
    }

    /**
     * 成功时单据到达的状态
     */
    public String getTargetStatus() {
        return targetStatus;
    }

    /**
     * 没有任何单据失败时为 true
     */
    public boolean isSuccess() {
        return failedBillMessage.isEmpty();
    }

    /**
     * 失败单据及失败信息，返回的是结果内部的Map
     */
    public Map<Long, String> getFailedBillMessage() {
        return failedBillMessage;
    }

    /**
     * 添加单据失败信息
     * <p>
     * A second, different message for the same bill is appended after a space, so no failure
     * text is lost.
     * </p>
     */
    public void addFailBillMessage(Long billId, String message) {
        String msg = message == null ? "" : message;
        String existMsg = failedBillMessage.get(billId);
        if (existMsg == null || existMsg.isEmpty()) {
            failedBillMessage.put(billId, msg);
        } else if (!msg.isEmpty() && !existMsg.equals(msg)) {
            failedBillMessage.put(billId, existMsg + " " + msg);
        }
    }

    /**
     * 批量添加单据失败信息，null 不做处理
     */
    public void addFailBillMessages(Map<Long, String> messages) {
        if (messages == null) {
            return;
        }
        for (Map.Entry<Long, String> message : messages.entrySet()) {
            addFailBillMessage(message.getKey(), message.getValue());
        }
    }

    /**
     * 合并其它结果的失败信息；操作和状态信息保持不变，null 不做处理
     */
    public void combine(BatchOpExecuteResult other) {
        if (other == null || other == this) {
            return;
        }
        addFailBillMessages(other.getFailedBillMessage());
    }
}
