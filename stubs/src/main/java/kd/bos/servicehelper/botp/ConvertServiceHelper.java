// Stand-in for the host platform's ConvertServiceHelper, written from this project's calls.
package kd.bos.servicehelper.botp;

import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;
import standin.Convert;

public class ConvertServiceHelper {

    public static ConvertOperationResult push(PushArgs args) {
        return Convert.push(args);
    }
}
