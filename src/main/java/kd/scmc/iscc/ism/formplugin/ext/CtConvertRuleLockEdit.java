/*
 * Runs after new data is created on the convert-rule sub-page. It hides the save,
 * sync-convert-rule and tree-view controls, disables the design tab and clears the changed flag,
 * so the page is view-only.
 */
package kd.scmc.iscc.ism.formplugin.ext;

import java.util.EventObject;

import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * 结算规则子页面锁定
 */
public class CtConvertRuleLockEdit extends AbstractFormPlugin{

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        // 隐藏保存与同步转换规则按钮
        getView().setVisible(Boolean.FALSE, new String[] { "btnsave", "btnsyncconvertrule", "tbar_treeview" });
        // 锁定设计区
        getView().setEnable(Boolean.FALSE, new String[] { "tbctrl_design"});
        // 设置数据未发生变化
        getModel().setDataChanged(false);
    }
}
