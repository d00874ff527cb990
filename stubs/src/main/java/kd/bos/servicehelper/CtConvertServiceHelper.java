// Stand-in for the host platform's CtConvertServiceHelper, written from this project's calls.
package kd.bos.servicehelper;

import kd.bos.entity.ctbotp.runtime.CtConvertOperationResult;
import kd.bos.entity.ctbotp.runtime.CtPushArgs;

/** The other tenant is not part of this stand-in: a cross-tenant push fails with its reason. */
public class CtConvertServiceHelper {

    public static CtConvertOperationResult ctPush(CtPushArgs args) {
        CtConvertOperationResult result = new CtConvertOperationResult();
        result.setSuccess(false);
        result.setMessage("No other tenant is reachable from the stand-in.");
        result.getReporter().setSuccess(false);
        result.getReporter().setErrorMsg(result.getMessage());
        return result;
    }
}
