/*
 * Supplies localized message strings for the module. Each method loads a text by resource key with
 * ResManager.loadKDString and, where it takes arguments, fills the placeholders with
 * String.format. Most texts come from the scmc-iscc-ism group, but getMsgReturnDataFail reads from
 * scmc-sbs-form.
 */
package kd.scmc.iscc.ism.lang;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;

public class CommonLang {

    public static String executeOp(String oper) {
        return String.format(ResManager.loadKDString("执行%s。",
                "executeOp",
                "scmc-iscc-ism",
                new Object[]{}),oper );

    }

    /**
     * Positional placeholders keep the argument order fixed: billno "A001" and description "saved"
     * give "编号【A001】，saved" with the default text.
     */
    public static String billRecordDescription(String billno,String description){
        return  String.format(ResManager.loadKDString("编号【%1$s】，%2$s",
                "billRecordDescription",
                "scmc-iscc-ism",
                new Object[]{}),billno,description);
    }
    /**
     * result must be non-null, since its getMessage() is read directly.
     */
    public static String callOperateFail(String operation,OperationResult result){
        return  String.format(ResManager.loadKDString("调用【%1$s】失败：%2$s",
                "callOperateFail",
                "scmc-iscc-ism",
                new Object[]{}),operation,result.getMessage());
    }
    public static String dataNullOperateFail(){
        return  ResManager.loadKDString("数据为空，操作失败.",
                "OperationUtil_0",
                "scmc-iscc-ism",
                new Object[]{});
    }
    /**
     * Returned unformatted, so the %1$s placeholder is still in the text and the caller has to
     * fill in the organization.
     */
    public static String orgNotInitCanNotCreateBill(){
        return   ResManager.loadKDString("组织:%1$s没有进行初始设置，不能新增单据.", "orgNotInitCanNotCreateBill",
                "scmc-iscc-ism", new Object[0]);
    }
    public static String getMsgMetaHelperError() {
        return ResManager.loadKDString("MetaHelper:传入的实体对象不能为空。",
                "MetaHelper_0", "scmc-iscc-ism", new Object[0]);
    }
    public static String getMsgReturnDataFail(String message, Object data) {
        return String.format(ResManager.loadKDString("返回的数据解析失败：%1$s 参数：%2$s",
                "ColsTreeUtil_0", "scmc-sbs-form", new Object[0]), message, data);
    }
}
