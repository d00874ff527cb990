// Stand-in for the host platform's CtBillLkServiceHelper, written from this project's calls.
package kd.bos.service.ctbotp.service;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.ctbotp.runtime.CtBFRowLinkUpNode;

public final class CtBillLkServiceHelper {
    private CtBillLkServiceHelper() {
    }

    /** Upstream link nodes per bill id. Cross-tenant links are not modelled yet: always empty. */
    public static Map<Long, CtBFRowLinkUpNode> loadBillLinkUpNodes(String tenantId, String accountId,
            String entityNumber, Long[] billIds, boolean onlyDirtySource) {
        return new HashMap<>();
    }
}
