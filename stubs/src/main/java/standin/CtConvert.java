// Stand-in engine: applies a cross-tenant convert rule (ct_botp_crlist record) to selected source rows
// of the current tenant, saving the target bills in the other tenant's records.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityType;
import kd.bos.entity.ctbotp.plugin.save.ICtSavePlugIn;
import kd.bos.entity.ctbotp.plugin.save.args.BeforeSaveEventArgs;
import kd.bos.entity.ctbotp.runtime.CtConvertOperationResult;
import kd.bos.entity.ctbotp.runtime.CtPushArgs;
import kd.bos.entity.property.BasedataProp;

/**
 * The rule names its source and target entity, the target tenant (targettenant) and account
 * (targetdatacenter), and maps fields in its entry "fieldmap" as a botp_crlist rule does. The source
 * bills are converted here as Convert converts them; then, in the target tenant, the rule's save
 * plug-in (field "saveplugin": an ICtSavePlugIn class name) runs and the bills are saved. The push
 * fails and saves nothing when the rule, the tenant or a source bill is missing, or when a target bill
 * refers to base data the target tenant does not hold.
 */
public final class CtConvert {

    private CtConvert() {
    }

    public static CtConvertOperationResult push(CtPushArgs args) {
        String source = args.getSourceEntityNumber();
        String target = args.getTargetEntityNumber();
        DynamicObject rule = args.getRuleId() == null ? null : Store.load("ct_botp_crlist", args.getRuleId());
        String error = Convert.ruleError(rule, "Cross-tenant convert rule " + args.getRuleId(), source, target);
        if (error != null) {
            return fail(error);
        }
        String tenant = rule.getString("targettenant");
        String account = CtServer.account(tenant);
        if (account == null || !account.equals(rule.getString("targetdatacenter"))) {
            return fail("Tenant " + tenant + " with account " + rule.getString("targetdatacenter") + " is not reachable.");
        }
        List<DynamicObject> targets = new ArrayList<>();
        error = Convert.convertAll(rule, source, target, args.getSelectedRows(), args.getCustomParams(), targets);
        if (error != null) {
            return fail(error);
        }
        return CtServer.inTenant(tenant, () -> save(rule, tenant, targets));
    }

    private static CtConvertOperationResult save(DynamicObject rule, String tenant, List<DynamicObject> targets) {
        for (DynamicObject bill : targets) {
            String missing = missingRef(bill);
            if (missing != null) {
                return fail("Tenant " + tenant + " has no " + missing + ".");
            }
        }
        String plugin = rule.getString("saveplugin");
        try {
            if (plugin != null && !plugin.isEmpty()) {
                ((ICtSavePlugIn) Class.forName(plugin).newInstance()).beforeSave(new BeforeSaveEventArgs(targets));
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            return fail("Save plug-in " + plugin + " failed: " + e);
        }
        CtConvertOperationResult result = new CtConvertOperationResult();
        result.setSuccess(true);
        for (DynamicObject bill : targets) {
            Store.save(bill);
            result.getTargetBillIds().add(Values.toLong(bill.getPkValue()));
        }
        return result;
    }

    /** The first reference (head or entry) to a record the store does not hold, as "entity id". */
    private static String missingRef(DynamicObject obj) {
        EntityType type = obj.getDataEntityType();
        for (Map.Entry<String, Object> e : obj.getValues().entrySet()) {
            Object prop = type.getProperties().get(e.getKey());
            Object v = Values.plain(e.getValue());
            if (v instanceof DynamicObjectCollection) {
                for (DynamicObject row : (DynamicObjectCollection) v) {
                    String missing = missingRef(row);
                    if (missing != null) {
                        return missing;
                    }
                }
            } else if (prop instanceof BasedataProp && v != null
                && Store.load(((BasedataProp) prop).getBaseEntityId(), v) == null) {
                return ((BasedataProp) prop).getBaseEntityId() + " " + v;
            }
        }
        return null;
    }

    private static CtConvertOperationResult fail(String message) {
        CtConvertOperationResult result = new CtConvertOperationResult();
        result.setSuccess(false);
        result.getReporter().setSuccess(false);
        result.getReporter().setErrorMsg(message);
        return result;
    }
}
