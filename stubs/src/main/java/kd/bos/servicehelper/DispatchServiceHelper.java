// Stand-in for the host platform's DispatchServiceHelper, written from this project's calls.
package kd.bos.servicehelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import standin.PriceServices;
import standin.Store;

/**
 * Routes the calls to the other modules' services that this module makes to small stand-ins that
 * compute from the store: the workflow service, the legal-person check and the price services.
 */
public class DispatchServiceHelper {

    /**
     * The platform forwards this call to whatever service is deployed under the given names. This
     * stub, here and in invokeBizService, answers only the routes it checks for below and throws
     * KDBizException for any other route.
     */
    public static Object invokeBOSService(String cloudId, String serviceName, String methodName, Object... params) {
        String route = cloudId + "." + serviceName + "." + methodName;
        if ("wf.IWorkflowService.inProcess".equals(route)) {
            return QueryServiceHelper.exists("wf_execution_tree",
                new QFilter("businesskey", "=", String.valueOf(params[0])).toArray());
        }
        if ("wf.IWorkflowService.tryTriggerProcessByProcNumber".equals(route)) {
            DynamicObject process = BusinessDataServiceHelper.newDynamicObject("wf_execution_tree");
            process.set("businesskey", String.valueOf(params[0]));
            process.set("procnumber", params[1]);
            process.set("entitynumber", params[2]);
            process.set("suspensionstate", "1");
            Store.save(process);
            return null;
        }
        throw new KDBizException("Service " + route + " is not available in the stand-in.");
    }

    @SuppressWarnings("unchecked")
    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName,
                                          Object... params) {
        String route = cloudId + "." + appId + "." + serviceName + "." + methodName;
        if ("fi.gl.AccountingSysService.checkBizOrgsIsAcrossLegal".equals(route)) {
            List<?> orgIds = (List<?>) params[0];
            Map<String, Object> result = new HashMap<>(2);
            boolean same = legalEntity(orgIds.get(0)).equals(legalEntity(orgIds.get(1)));
            result.put("issucces", same);
            result.put("code", same ? 0 : 5);
            return result;
        }
        if ("scmc.plat.QuoteService.quoteByDynObj".equals(route)) {
            return PriceServices.quote((Long) params[0], (DynamicObject[]) params[1], (String) params[2]);
        }
        if ("fi.cal.CalCostPriceService.getBillFields".equals(route)) {
            return PriceServices.costBillFields((Set<String>) params[0]);
        }
        if ("fi.cal.CalCostPriceService.getPrice".equals(route)) {
            return PriceServices.costPrice((Map<?, Map<String, Object>>) params[0]);
        }
        throw new KDBizException("Service " + route + " is not available in the stand-in.");
    }

    /** The org's legal entity: its "legalentity" reference, else the org itself. */
    private static Object legalEntity(Object orgId) {
        DynamicObject org = orgId == null ? null : Store.load("bos_org", orgId);
        if (org == null) {
            return String.valueOf(orgId);
        }
        DynamicObject legal = org.getDynamicObject("legalentity");
        return String.valueOf(legal == null ? org.getPkValue() : legal.getPkValue());
    }
}
