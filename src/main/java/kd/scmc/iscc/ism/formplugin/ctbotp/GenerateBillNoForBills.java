/*
 * Numbers a batch of entities just before save: the code rule service supplies one number per
 * entity, and each is stored with a leading asterisk in the type's bill-number field. The rule is
 * resolved from the first entity's type and data alone, so the whole batch is numbered under it. A
 * null or empty list, or a type with no code rule, leaves bill numbers untouched.
 */
package kd.scmc.iscc.ism.formplugin.ctbotp;

import java.util.List;

import kd.bos.coderule.api.CodeRuleInfo;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.ctbotp.plugin.save.ICtSavePlugIn;
import kd.bos.entity.ctbotp.plugin.save.args.BeforeSaveEventArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;

public class GenerateBillNoForBills implements ICtSavePlugIn {

    /**
     * 保存日志，记录编码生成的编号信息
     */
    private static final Log logger = LogFactory.getLog(GenerateBillNoForBills.class);

    @Override
    public void beforeSave(BeforeSaveEventArgs e) {
        ICtSavePlugIn.super.beforeSave(e);
        List<DynamicObject> list = e.getDynamicObjects();
        if (list != null && !list.isEmpty()) {
            DynamicObject obj = list.get(0);
            BillEntityType entityType = (BillEntityType) obj.getDataEntityType();
            String billNoField = entityType.getBillNo();
            CodeRuleInfo codeRuleInfo = CodeRuleServiceHelper.getCodeRule(entityType.getName(), obj, null);
            if (codeRuleInfo != null) {
                // The count requested is list.size(), and number i goes to entity i. For example,
                // three entities with returned numbers N1, N2 and N3 get "*N1", "*N2" and "*N3",
                // and the log line lists them joined by full-width commas.
                String[] codeNumber = CodeRuleServiceHelper.getBatchNumber(entityType.getName(), obj, null, list.size());
                StringBuilder billNos = new StringBuilder();
                for (int i = 0; i < codeNumber.length; i++) {
                    String billNo = "*" + codeNumber[i];
                    list.get(i).set(billNoField, billNo);
                    if (billNos.length() > 0) {
                        billNos.append("，");
                    }
                    billNos.append(billNo);
                }
                logger.info("调用编码规则生成的单据编码为：" + billNos);
            }
        }
    }
}
