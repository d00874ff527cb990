/*
 * Runs platform operations on dynamic objects or on ids through OperationServiceHelper. Any
 * unsuccessful result becomes a KDBizException that carries the failure text and each validation
 * error message. Two builders return preset OperateOption objects for these calls. The no-mutex
 * preset extends the back-call preset with one more variable.
 */
package kd.scmc.iscc.ism.common.utils;

import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.scmc.iscc.ism.lang.CommonLang;

public class OperationUtil {

    /**
     * Builds a new option on each call, so a caller can add variables without changing what other
     * callers get. Every flag here is stored as the string "true" or "false", and WF and
     * ischeckctbotplk are the ones set to false.
     */
    public static OperateOption getBackCallsOption() {
        OperateOption option = OperateOption.create();
        option.setVariableValue("backwriteoff_tag", String.valueOf(true));
        option.setVariableValue("WF", String.valueOf(false));
        option.setVariableValue("isIgnoreVirualBillValidate", String.valueOf(true));
        option.setVariableValue("ismoperate", String.valueOf(true));
        option.setVariableValue("ishasright", String.valueOf(true));
        option.setVariableValue("ignoreinteraction", String.valueOf(true));
        option.setVariableValue("ignorewarn", String.valueOf(true));
        // 引单校验参数--来源引用查校验
        option.setVariableValue("ischeckctbotplk", "false");
        return option;
    }

    /**
     * Includes every variable from getBackCallsOption, plus ignoreValidation.
     */
    public static OperateOption getBackCallsNoMutexOption() {
        OperateOption option = getBackCallsOption();
        // 绕过同操作并发检查
        option.setVariableValue("ignoreValidation", String.valueOf(true));
        return option;
    }

    /**
     * Wraps the object in a one-element array and goes through the overload that supplies a new
     * option, so the null-option branch is not used.
     */
    public static OperationResult invokeOperation(DynamicObject obj, String operation) throws KDBizException {
        return invokeOperation(new DynamicObject[]{obj}, operation);
    }

    /**
     * The entity name comes from the first object, so every object in the array is sent as that
     * entity. A null or empty array is rejected before any operation runs. A null option is
     * replaced by a new one holding an empty-key variable.
     */
    public static OperationResult invokeOperation(DynamicObject[] objs, String operation, OperateOption option) throws KDBizException {
        if (objs == null || objs.length == 0) {
            throw new KDBizException(CommonLang.dataNullOperateFail());
        }
        if (option == null) {
            option = OperateOption.create();
            option.setVariableValue("", "");
        }

        OperationResult result = OperationServiceHelper.executeOperate(operation, objs[0].getDataEntityType().getName(), objs,
                option);
        checkIsSuccess(result, operation);
        return result;
    }

    /**
     * Same checks as the object-based overload, but the caller names the entity and passes ids
     * instead of loaded objects.
     */
    public static OperationResult invokeOperationById(String entityName, Object[] ids, String operation, OperateOption option) throws KDBizException {
        if (ids == null || ids.length == 0) {
            throw new KDBizException(CommonLang.dataNullOperateFail());
        }
        if (option == null) {
            option = OperateOption.create();
            option.setVariableValue("", "");
        }

        OperationResult result = OperationServiceHelper.executeOperate(operation, entityName, ids,
                option);
        checkIsSuccess(result, operation);
        return result;
    }

    /**
     * Builds a message of the form "failure text - msgA,msgB,", where each validation error
     * message is followed by a comma, including the last. Only errors from getValidateErrors are
     * gathered.
     */
    private static void checkIsSuccess(OperationResult result, String operation) {
        if (!result.isSuccess()) {
            StringBuilder sb = new StringBuilder();
            sb.append(CommonLang.callOperateFail(operation, result));
            sb.append(" - ");
            List<ValidateResult> validResultList = result.getValidateResult().getValidateErrors();

            for (ValidateResult validation : validResultList) {
                List<OperateErrorInfo> allErrorInfo = validation.getAllErrorInfo();
                for (OperateErrorInfo info : allErrorInfo) {
                    sb.append(info.getMessage());
                    sb.append(',');
                }
            }
            throw new KDBizException(sb.toString());
        }
    }

    /**
     * Passes a new option rather than null.
     */
    public static OperationResult invokeOperation(DynamicObject[] objs, String operation) throws KDBizException {
        return invokeOperation(objs, operation, OperateOption.create());
    }
}
