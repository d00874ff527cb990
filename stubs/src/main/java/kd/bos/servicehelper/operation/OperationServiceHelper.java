// Stand-in for the host platform's OperationServiceHelper, written from this project's calls.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import standin.Meta;
import standin.Store;

/**
 * The host's bill operations on billstatus: save (new or A, gives A), submit (A to B), audit (B to C),
 * unaudit (C to A), unsubmit (B to A), delete (A only). A bill in the wrong status fails.
 */
public class OperationServiceHelper {

    /**
     * The option is ignored and only billstatus changes, whereas a platform operation also runs
     * the form's validators and operation plug-ins, which can stop it.
     */
    public static OperationResult executeOperate(String operationKey, String entityNumber, DynamicObject[] dataEntities,
                                                 OperateOption option) {
        OperationResult result = new OperationResult();
        boolean bill = Meta.get(entityNumber) instanceof BillEntityType;
        for (DynamicObject obj : dataEntities) {
            if ("save".equals(operationKey)) {
                DynamicObject stored = obj.getPkValue() == null ? null : Store.load(entityNumber, obj.getPkValue());
                String status = stored == null ? "A" : stored.getString("billstatus");
                if (bill && !"A".equals(status)) {
                    fail(result, obj.getPkValue(), operationKey, status);
                    continue;
                }
                if (bill) {
                    obj.set("billstatus", "A");
                }
                Store.save(obj);
                result.getSuccessPkIds().add(obj.getPkValue());
            } else {
                Object pk = operate(result, operationKey, entityNumber, obj.getPkValue(), bill);
                if (pk != null && bill && !"delete".equals(operationKey)) {
                    obj.set("billstatus", Store.load(entityNumber, pk).getString("billstatus"));
                }
            }
        }
        return finish(result);
    }

    /**
     * As above, the option is ignored and no validators or plug-ins run, unlike the platform.
     */
    public static OperationResult executeOperate(String operationKey, String entityNumber, Object[] ids,
                                                 OperateOption option) {
        OperationResult result = new OperationResult();
        boolean bill = Meta.get(entityNumber) instanceof BillEntityType;
        for (Object id : ids) {
            operate(result, operationKey, entityNumber, id, bill);
        }
        return finish(result);
    }

    /** Runs one operation on a stored record; returns its key on success, else null. */
    private static Object operate(OperationResult result, String op, String entity, Object id, boolean bill) {
        DynamicObject stored = id == null ? null : Store.load(entity, id);
        if (stored == null) {
            result.addErrorInfo(new OperateErrorInfo(id, "Data " + id + " of " + entity + " does not exist."));
            return null;
        }
        String status = stored.getString("billstatus");
        List<String> from = new ArrayList<>();
        String to;
        switch (op) {
            case "submit":
                from.add("A");
                to = "B";
                break;
            case "audit":
                from.add("B");
                to = "C";
                break;
            case "unaudit":
                from.add("C");
                to = "A";
                break;
            case "unsubmit":
                from.add("B");
                to = "A";
                break;
            case "delete":
                from.add("A");
                to = null;
                break;
            case "save":
                from.add("A");
                to = "A";
                break;
            default:
                result.addErrorInfo(new OperateErrorInfo(id, "Operation " + op + " is not known."));
                return null;
        }
        if (bill && !from.contains(status)) {
            fail(result, stored.getPkValue(), op, status);
            return null;
        }
        if (to == null) {
            Store.delete(entity, stored.getPkValue());
        } else if (bill) {
            stored.set("billstatus", to);
            Store.save(stored);
        }
        result.getSuccessPkIds().add(stored.getPkValue());
        return stored.getPkValue();
    }

    private static void fail(OperationResult result, Object pk, String op, String status) {
        result.addErrorInfo(new OperateErrorInfo(pk, "Bill " + pk + " cannot " + op + " in status " + status + "."));
    }

    private static OperationResult finish(OperationResult result) {
        boolean success = result.getAllErrorInfo().isEmpty();
        result.setSuccess(success);
        if (!success) {
            StringBuilder sb = new StringBuilder();
            for (OperateErrorInfo info : result.getAllErrorInfo()) {
                sb.append(info.getMessage());
            }
            result.setMessage(sb.toString());
        }
        return result;
    }
}
