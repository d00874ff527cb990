// Stand-in for the host platform's CtConvertServiceHelper, written from this project's calls.
package kd.bos.servicehelper;

import kd.bos.entity.ctbotp.runtime.CtConvertOperationResult;
import kd.bos.entity.ctbotp.runtime.CtPushArgs;
import standin.CtConvert;

/** The cross-tenant push: the rule converts the current tenant's rows into bills saved in its target tenant. */
public class CtConvertServiceHelper {

    public static CtConvertOperationResult ctPush(CtPushArgs args) {
        return CtConvert.push(args);
    }
}
