package kd.scmc.iscc.ism.model.mapcfg.fieldinfo;

/**
 * 基础资料管控信息：是否受管控策略控制，以及主数据ID属性标识。
 */
public class CtrlInfo {

    /**
     * 是否启用管控策略
     */
    private boolean onCtrlStrategy = false;

    /**
     * 主数据ID属性标识，如 masterid
     */
    private String masteridKey = null;

    public CtrlInfo() {
    }

    /**
     * Both values are kept as given; the master id key is only read while the strategy is on.
     *
     * @param onCtrl      是否受管控策略控制
     * @param masteridKey 主数据ID属性标识
     */
    public void setOnCtrlStrategy(boolean onCtrl, String masteridKey) {
        this.onCtrlStrategy = onCtrl;
        this.masteridKey = masteridKey;
    }

    public boolean isOnCtrlStrategy() {
        return onCtrlStrategy;
    }

    public String getMasteridKey() {
        return masteridKey;
    }
}
