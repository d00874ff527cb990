/*
 * Helps forms that show conversion-rule base data. The two show methods replace the default F7
 * detail view of a rule field with the rule form built by PageShowHelper: one handles ordinary
 * rules in botp_crlist, the other cross-cloud rules in ct_botp_crlist. push forwards to
 * ConvertServiceHelper. getTargetObjectWithRefence then loads the pushed target bills from that
 * result with their referenced data filled, so the two are used in that order.
 */
package kd.scmc.iscc.ism.business.helper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.entity.datamodel.IRefrencedataProvider;
import kd.bos.form.IFormView;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7ViewDetailEvent;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.botp.ConvertServiceHelper;

/**
 * <p> 下推帮助类 </p>
 *
 */
public class BotpPushHepler {

    /**
     * <p> 查看转换规则 </p>
     *
     * @param view 父视图
     * @param botpKey 转换规则标识
     */
    public static void showConvertRuleEdit(IFormView view, String botpKey) {
        // The control is looked up by key and cast to BasedataEdit; if the view has no such
        // control, no listener is registered.
        BasedataEdit botpIdEdit = (BasedataEdit)view.getControl(botpKey);
        if (botpIdEdit == null) {
            return;
        }
        botpIdEdit.addBeforeF7ViewDetailListener(new Consumer<BeforeF7ViewDetailEvent>() {
            @Override
            public void accept(BeforeF7ViewDetailEvent event) {
                // Cancelling first suppresses the platform's own detail view, even when the rule
                // record is missing and only a tip is shown.
                event.setCancel(true);
                Object pkId = event.getPkId();
                // Loads the rule through the cache, by the primary key of the clicked value.
                DynamicObject botpObj = BusinessDataServiceHelper.loadSingleFromCache(pkId, "botp_crlist");
                if (botpObj == null) {
                    view.showTipNotification(ResManager.loadKDString("数据已不存在。",
                            "BotpPushHelper_0", "scmc-ism-form", new Object[0]));
                    return;
                }
                // The dotted paths read the number of the referenced source and target entities,
                // which PageShowHelper uses to build the rule form.
                String srcEntity = botpObj.getString("sourceentitynumber.number");
                String tgtEntity = botpObj.getString("targetentitynumber.number");
                view.showForm(PageShowHelper.getBotpRuleParam(srcEntity, tgtEntity, event.getPkId()));
            }
        });
    }

    /**
     * <p> 查看跨云转换规则 </p>
     *
     * @param view 父视图
     * @param botpKey 转换规则标识
     */
    public static void showCtConvertRuleEdit(IFormView view, String botpKey) {
        BasedataEdit botpIdEdit = (BasedataEdit)view.getControl(botpKey);
        if (botpIdEdit == null) {
            return;
        }
        botpIdEdit.addBeforeF7ViewDetailListener(new Consumer<BeforeF7ViewDetailEvent>() {
            @Override
            public void accept(BeforeF7ViewDetailEvent event) {
                event.setCancel(true);
                Object pkId = event.getPkId();
                DynamicObject ctBotpObj = BusinessDataServiceHelper.loadSingleFromCache(pkId, "ct_botp_crlist");
                if (ctBotpObj == null) {
                    view.showTipNotification(ResManager.loadKDString("数据已不存在。",
                            "BotpPushHelper_0", "scmc-ism-form", new Object[0]));
                    return;
                }
                // Cross-cloud rules hold source and target as plain text fields. Each side's app
                // name, bill, bill name, tenant, data center and account number are copied into a
                // map under the key names passed to getCtBotpRuleParam.
                Map<String, String> sourceMap = new HashMap<>(6);
                sourceMap.put("SourceAppName", ctBotpObj.getString("sbizappname"));
                sourceMap.put("SourceBill", ctBotpObj.getString("sourceentitynumber"));
                sourceMap.put("SourceBillName", ctBotpObj.getString("sourceentityname"));
                sourceMap.put("SourceTenant", ctBotpObj.getString("sourcetenant"));
                sourceMap.put("SourceDataCenter", ctBotpObj.getString("sourcedatacenter"));
                sourceMap.put("SourceAccountNumber", ctBotpObj.getString("sourceaccountnumber"));
                Map<String, String> targetMap = new HashMap<>(4);
                targetMap.put("TargetAppName", ctBotpObj.getString("tbizappname"));
                targetMap.put("TargetBill", ctBotpObj.getString("targetentitynumber"));
                targetMap.put("TargetBillName", ctBotpObj.getString("targetentityname"));
                targetMap.put("TargetTenant", ctBotpObj.getString("targettenant"));
                targetMap.put("TargetDataCenter", ctBotpObj.getString("targetdatacenter"));
                targetMap.put("TargetAccountNumber", ctBotpObj.getString("targetaccountnumber"));
                view.showForm(PageShowHelper.getCtBotpRuleParam(sourceMap, targetMap, pkId));
            }
        });
    }


    /**
     * <p> 下推 </p>
     *
     * @param pushArgs 下推参数
     * @return 下推结果
     */
    public static ConvertOperationResult push(PushArgs pushArgs) {
        return ConvertServiceHelper.push(pushArgs);
    }

    /**
     * <p> 加载目标单据数据 </p>
     *
     * @param result 下推结果
     * @return 目标单，下推失败时为null
     */
    public static List<DynamicObject> getTargetObjectWithRefence(ConvertOperationResult result) {
        // A failed push returns null instead of an empty list, so callers must null-check the
        // result before iterating.
        if (!result.isSuccess()) {
            return null;
        }
        // The target entity's metadata, looked up from the result, tells loadTargetDataObjects
        // what to build. The provider fills referenced data through
        // BusinessDataServiceHelper.loadRefence.
        MainEntityType mainType = EntityMetadataCache.getDataEntityType(result.getTargetEntityNumber());
        return result.loadTargetDataObjects(new IRefrencedataProvider() {
                    @Override
                    public void fillReferenceData(Object[] dataArray, IDataEntityType dataEntityType) {
                        BusinessDataServiceHelper.loadRefence(dataArray, dataEntityType);
                    }
                }, mainType);
    }

}
