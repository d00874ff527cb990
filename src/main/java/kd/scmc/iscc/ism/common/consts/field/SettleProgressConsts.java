/*
 * Collects the string keys of the settlement progress panel, form ism_settle_fail_log. They cover
 * its progress bar, its success and fail panels and labels, and its count fields and close flag.
 * They also cover its buttons and close-confirm callback, its cache and task id keys, and the
 * settle and unsettle operation type values kept beside the optype key.
 */
package kd.scmc.iscc.ism.common.consts.field;

/**
 * Every member is public static final and set from a literal, so it is a compile-time constant
 * that gets inlined into callers. Changing a key here means recompiling the code that reads it.
 */
public class SettleProgressConsts {

    /** 进度跟踪面板 */
    public static final String PROGRESS_FORM_ID = "ism_settle_fail_log";
    /** 主进度条 */
    public static final String PROGRESS_BAR = "progressbar";
    /** 处理成功样式 */
    public static final String SUCCESS_PANEL = "successpanel";
    /** 处理失败样式 */
    public static final String FAIL_PANEL = "failpanel";
    /** 本次执行记录总数 */
    public static final String TOTAL = "total";
    /** 已经完成处理记录 */
    public static final String COMPLETE = "complete";
    /** 处理成功记录 */
    public static final String SUCCESS = "success";
    /** 处理失败记录 */
    public static final String FAIL = "fail";
    /** 错误条数 */
    public static final String FAIL_COUNT = "failcount";
    /** 是否允许关闭面板 */
    public static final String CAN_CLOSE = "canclose";
    /** 缓存 key */
    public static final String APPCACHE_KEY = "ism_settle_key_trace_id";
    /** 是否开始结算 */
    public static final String CACHEKEY_ISSTART = "isstart";
    /** taskid */
    public static final String TASK_ID = "taskId";
    /** 成功样式标签 */
    public static final String SUCCESS_LABEL = "successlabel";
    /** 失败样式标签 */
    public static final String FAIL_LABEL = "faillabel";
    /** 结算 */
    public static final String SETTLE = "settle";
    /** 反结算 */
    public static final String UN_SETTLE = "unsettle";
    /** 操作类型 */
    public static final String OP_TYPE = "optype";
    /** 直接关闭回调 */
    public static final String CALL_BACK = "close_confirm";
    /** 直接关闭 */
    public static final String BTN_OK = "btnok";
    /** 后台计算 */
    public static final String BTN_BACKGROUND = "background";
    /** 取消关闭 */
    public static final String BTN_CLOSE = "btncancel";
    /** 缓存 trace */
    public static final String CACHE_TRACE_ID = "cache_traceid";
    /** 分割逗号 */
    public static final String SPLIT_CHAR = ",";

    public static final int ONE_HUNDRED = 100;
}
