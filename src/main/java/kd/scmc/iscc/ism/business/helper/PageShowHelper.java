/*
 * Builds show parameters that open bills and bill conversion rules in a new main tab in view
 * status. showBillEdit opens a bill form directly on the given view, while the two rule methods
 * return a parameter for the caller to show, each adding a lock plugin, an app id and a
 * permission-check app id.
 */
package kd.scmc.iscc.ism.business.helper;

import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;

/**
 * <pre>
 * 页面显示帮助类
 * </pre>
 */
public class PageShowHelper {
    
    private static final String EntityNumber_LookUpTracker = "botp_lookuptracker";

    /***
     * 查看类型:下查
     */
    private static final String LookUpType_Down = "lookdown";

    // 查看类型，必填
    private static final String CustParamKey_LookUpType = "lookuptype";
    
    // 下查节点参数
    private static final String CustParamKey_LinkNodes = "linknodes";
    
    
    private PageShowHelper() {}
    
    /***
     * 显示单据（编辑页面）
     * @param view 视图
     * @param billObj 单据对象
     * @param pkValue 单据主键值
     */
    public static void showBillEdit(IFormView view, DynamicObject billObj, Object pkValue) {
        // Nothing opens for a null key or a Long zero key; an Integer 0 does not equal 0L and so
        // passes on.
        if (pkValue == null || pkValue.equals(0L)) {
            return;
        }
        // The bill's number field is used as the form id, so billObj must be non-null and hold the
        // entity number there.
        showBillEdit(view, billObj.getString("number"), pkValue);
    }

    /***
     * 显示单据（编辑页面）
     * @param view 视图
     * @param entityName 单据实体
     * @param pkValue 单据主键值
     */
    public static void showBillEdit(IFormView view, String entityName, Object pkValue) {
        BillShowParameter showParameter = new BillShowParameter();
        showParameter.setFormId(entityName);
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        showParameter.setPkId(pkValue);
        showParameter.setStatus(OperationStatus.VIEW);
        // Shown at once on the given view; nothing is returned.
        view.showForm(showParameter);
    }
    
    /***
     * 获取单据转换规则参数。ruleId为规则id，sourceBill为源单实体标识，targetBill为目标单实体
     * @param sourceBill 源单实体标识
     * @param targetBill 目标单实体标识
     * @param ruleId 规则id
     * @return 页面显示参数
     */
    public static FormShowParameter getBotpRuleParam(String sourceBill,String targetBill, Object ruleId) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("botp_convertrule");
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        showParameter.setCustomParam("SourceBill", sourceBill);
        showParameter.setCustomParam("TargetBill", targetBill);
        showParameter.setCustomParam("ruleId", ruleId);
        showParameter.getCustomParams().put("checkRightAppId", "bpm");
        // The page id joins rule, source and target with '_', e.g. rule 5 from im_purinbill to
        // im_saloutbill gives 5_im_purinbill_im_saloutbill; a null ruleId becomes the text null.
        showParameter.setPageId(ruleId+"_"+sourceBill+"_"+targetBill);
        showParameter.setStatus(OperationStatus.VIEW);
        showParameter.setAppId("iscc");
        // 处理锁定问题
        showParameter.addCustPlugin("kd.scmc.iscc.ism.formplugin.ext.ConvertRuleLockEdit");
        return showParameter;
    }  
    
    /***
     * 获取分布式单据转换规则参数。
     * @param sourceMap 源单信息
     * @param targetMap 目标单信息
     * @param ruleId 规则id
     * @return 页面显示参数
     */
    public static FormShowParameter getCtBotpRuleParam(Map<String, String> sourceMap, Map<String, String> targetMap, Object ruleId) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("ct_botp_convertrule");
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        showParameter.setStatus(OperationStatus.VIEW);
        // Here ruleId must be non-null because toString is called, and the page id parts come from
        // the SourceBill and TargetBill keys of the two maps, joined with '-'.
        showParameter.setPageId(ruleId.toString()+"-"+sourceMap.get("SourceBill")+"-"+targetMap.get("TargetBill"));
        showParameter.setCustomParam("sourceInfo", sourceMap);
        showParameter.setCustomParam("targetInfo", targetMap);
        showParameter.setAppId("iscc");
        // 处理锁定问题
        showParameter.addCustPlugin("kd.scmc.iscc.ism.formplugin.ext.CtConvertRuleLockEdit");
        showParameter.getCustomParams().put("checkRightAppId", "ctsy");  // 权限校验应用
        return showParameter;
    } 
    
    

}
