// Stand-in for the host platform's OperationResult, written from this project's calls.
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.validate.ValidateResult;
import kd.bos.entity.validate.ValidateResultCollection;

public class OperationResult {
    private boolean success;
    private String message;
    private List<Object> successPkIds = new ArrayList<>();
    private List<IOperateInfo> allErrorOrValidateInfo = new ArrayList<>();
    private List<OperateErrorInfo> allErrorInfo = new ArrayList<>();
    private ValidateResultCollection validateResult = new ValidateResultCollection();

    public boolean isSuccess() { return success; }

    public void setSuccess(boolean success) { this.success = success; }

    public String getMessage() { return message; }

    public void setMessage(String message) { this.message = message; }

    public List<Object> getSuccessPkIds() { return successPkIds; }

    /** Whole-number ids read from JSON as Integer are kept as Long, the type of the bill ids. */
    public void setSuccessPkIds(List<Object> successPkIds) {
        List<Object> ids = new ArrayList<>();
        if (successPkIds != null) {
            for (Object id : successPkIds) {
                ids.add(id instanceof Integer ? Long.valueOf(((Integer) id).longValue()) : id);
            }
        }
        this.successPkIds = ids;
    }

    public List<IOperateInfo> getAllErrorOrValidateInfo() { return allErrorOrValidateInfo; }

    public void setAllErrorOrValidateInfo(List<IOperateInfo> allErrorOrValidateInfo) {
        this.allErrorOrValidateInfo = allErrorOrValidateInfo == null ? new ArrayList<>() : allErrorOrValidateInfo;
    }

    public List<OperateErrorInfo> getAllErrorInfo() { return allErrorInfo; }

    public void setAllErrorInfo(List<OperateErrorInfo> allErrorInfo) {
        this.allErrorInfo = allErrorInfo == null ? new ArrayList<>() : allErrorInfo;
    }

    public ValidateResultCollection getValidateResult() { return validateResult; }

    public void setValidateResult(ValidateResultCollection validateResult) {
        this.validateResult = validateResult == null ? new ValidateResultCollection() : validateResult;
    }

    /** Records one error in all three views: the info lists and the (single) validate result. */
    public void addErrorInfo(OperateErrorInfo info) {
        allErrorOrValidateInfo.add(info);
        allErrorInfo.add(info);
        List<ValidateResult> errors = validateResult.getValidateErrors();
        if (errors.isEmpty()) {
            errors.add(new ValidateResult());
        }
        errors.get(0).getAllErrorInfo().add(info);
    }
}
