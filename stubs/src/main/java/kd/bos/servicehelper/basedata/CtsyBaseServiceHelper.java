// Stand-in for the host platform's CtsyBaseServiceHelper, written from this project's calls.
package kd.bos.servicehelper.basedata;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.ctsy.api.CtsyTenant;
import kd.bos.dataentity.entity.DynamicObject;
import standin.Store;

public class CtsyBaseServiceHelper {

    /** Each org's tenant and account: its "tenantid" / "accountid" fields, else the current ones. */
    public static Map<Long, CtsyTenant> getCtsyTenant(List<Long> orgIds) {
        Map<Long, CtsyTenant> result = new HashMap<>(orgIds.size());
        RequestContext ctx = RequestContext.get();
        for (Long orgId : orgIds) {
            DynamicObject org = orgId == null ? null : Store.load("bos_org", orgId);
            String tenant = org == null ? null : org.getString("tenantid");
            String account = org == null ? null : org.getString("accountid");
            result.put(orgId, new CtsyTenant(tenant == null || tenant.isEmpty() ? ctx.getTenantId() : tenant,
                account == null || account.isEmpty() ? ctx.getAccountId() : account));
        }
        return result;
    }
}
