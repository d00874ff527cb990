/*
 * Formats an inter-organization settlement validation error by placing the given message inside 【】
 * after the localized prefix.
 */
package kd.scmc.iscc.ism.lang;

import kd.bos.dataentity.resource.ResManager;

public class ExceptionLang {
    public static String ismBizValidateError(String message) {
        return String.format(ResManager.loadKDString("组织间结算业务校验错误：【%s】",
                "ISMBizValidateError",
                "scmc-iscc-ism",
                new Object[]{}),message);
    }
}
