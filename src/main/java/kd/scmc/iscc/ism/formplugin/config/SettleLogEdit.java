/*
 * Registers the settlement log form for toolbarap clicks and passes its view to two helper calls,
 * keyed by the botpid and tenantbotpid fields.
 */
package kd.scmc.iscc.ism.formplugin.config;

import java.util.EventObject;

import kd.bos.form.plugin.AbstractFormPlugin;
import kd.scmc.iscc.ism.business.helper.BotpPushHepler;

/**
 * 结算日志表单插件
 */
public class SettleLogEdit extends AbstractFormPlugin {

    @Override
    public void registerListener(EventObject e) {
        addItemClickListeners("toolbarap");
        BotpPushHepler.showConvertRuleEdit(getView(), "botpid");
        BotpPushHepler.showCtConvertRuleEdit(getView(), "tenantbotpid");
    }
}
