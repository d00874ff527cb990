// Stand-in for the host platform's OrgUnitServiceHelper, written from this project's calls.
package kd.bos.servicehelper.org;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import standin.Store;

public class OrgUnitServiceHelper {

    /** The org's company: its "company" reference, else the org itself; null for an unknown org. */
    public static Map<String, Object> getCompanyByOrg(Long orgId, Boolean includeSelf, Boolean checkFinance) {
        DynamicObject org = orgId == null ? null : Store.load("bos_org", orgId);
        if (org == null) {
            return null;
        }
        DynamicObject company = org.getDynamicObject("company");
        Map<String, Object> result = new HashMap<>(2);
        result.put("id", company == null ? org.getPkValue() : company.getPkValue());
        return result;
    }
}
