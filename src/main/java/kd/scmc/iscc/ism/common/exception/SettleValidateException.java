/*
 * Business exception for a settlement validation failure: the constructor wraps the given text
 * with ExceptionLang.ismBizValidateError, and getErroDetailInfo turns that wrapped message into a
 * failure-result map through ResultInfoHelper.buildFailResult.
 */
package kd.scmc.iscc.ism.common.exception;

import java.util.Map;

import kd.bos.exception.KDBizException;
import kd.scmc.iscc.ism.business.helper.ResultInfoHelper;
import kd.scmc.iscc.ism.lang.ExceptionLang;

public class SettleValidateException extends KDBizException {

    private static final long serialVersionUID = -4867923576470115023L;

    public SettleValidateException(String message) {
        super(ExceptionLang.ismBizValidateError(message));
    }

    public Map<String, Object> getErroDetailInfo() {
        return ResultInfoHelper.buildFailResult(getMessage());
    }

}
