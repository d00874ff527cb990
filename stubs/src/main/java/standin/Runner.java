// Stand-in engine: the host's part. Loads a data file, calls one entry of the module the way the
// host or a calling module does, and prints what came back and the records it created or changed.
package standin;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import kd.bos.log.api.AppLogInfo;
import kd.bos.service.MemoryLogService;
import standin.verb.BizFlowTaskVerbs;
import standin.verb.CheckPriceVerbs;
import standin.verb.FormVerbs;
import standin.verb.SettleVerbs;
import standin.verb.UnsettleVerbs;

/** Usage: Runner &lt;data.json&gt; &lt;verb&gt; [args] [--out FILE]. */
public final class Runner {

    private Runner() {
    }

    public static void main(String[] argv) throws Exception {
        List<String> args = new ArrayList<>(Arrays.asList(argv));
        String out = null;
        int o = args.indexOf("--out");
        if (o >= 0) {
            out = args.get(o + 1);
            args.remove(o + 1);
            args.remove(o);
        }
        if (args.size() < 2) {
            System.err.println("usage: Runner <data.json> <verb> [args] [--out FILE]; verbs: load, settle, task, unsettle, unsettle-logs, form, ctsave, check, validate, price");
            System.exit(2);
        }
        Host.load(Paths.get(args.get(0)));
        if (Host.tenants() != null) {
            CtServer.start();
        }
        Map<String, JSONObject> before = dumpTenants();
        String verb = args.get(1);
        List<String> rest = args.subList(2, args.size());
        switch (verb) {
            case "load":
                break;
            case "settle":
                SettleVerbs.settle(rest.get(0), rest.subList(1, rest.size()));
                break;
            case "task":
                BizFlowTaskVerbs.task(rest.get(0), rest.get(1), rest.get(2), rest.size() > 3 ? rest.get(3) : null);
                break;
            case "unsettle":
                UnsettleVerbs.unsettle(rest);
                break;
            case "unsettle-logs":
                UnsettleVerbs.unsettleLogs(rest);
                break;
            case "form":
                FormVerbs.form(rest.get(0), rest.get(1), rest.subList(2, rest.size()));
                break;
            case "ctsave":
                FormVerbs.ctsave(rest.get(0), rest.subList(1, rest.size()));
                break;
            case "check":
                CheckPriceVerbs.check(rest.get(0), rest.subList(1, rest.size()));
                break;
            case "validate":
                CheckPriceVerbs.validate(rest.get(0), rest.subList(1, rest.size()));
                break;
            case "price":
                CheckPriceVerbs.price(rest.get(0), rest.subList(1, rest.size()));
                break;
            default:
                System.err.println("unknown verb " + verb);
                System.exit(2);
        }
        Map<String, JSONObject> after = dumpTenants();
        for (Map.Entry<String, JSONObject> tenant : after.entrySet()) {
            JSONObject was = before.containsKey(tenant.getKey()) ? before.get(tenant.getKey()) : new JSONObject();
            printChanges(tenant.getKey().isEmpty() ? "" : "tenant " + tenant.getKey() + ": ", was, tenant.getValue());
        }
        if (out != null) {
            Files.write(Paths.get(out), JSON.toJSONString(Host.dump(), SerializerFeature.PrettyFormat)
                .getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The operation logs the module wrote: each says what was done to a bill, or why it failed. */
    public static void printAppLogs() {
        for (AppLogInfo info : MemoryLogService.entries()) {
            System.out.println("log: " + info.getOpName() + " " + info.getBizObjID() + " " + info.getModifyBillNo()
                + ": " + info.getOpDescription());
        }
    }

    /** The records of the current tenant (key "") and of every other tenant. */
    private static Map<String, JSONObject> dumpTenants() {
        Map<String, JSONObject> dumps = new LinkedHashMap<>();
        dumps.put("", Store.dump());
        for (String tenant : Store.otherTenants()) {
            dumps.put(tenant, Store.dump(tenant));
        }
        return dumps;
    }

    private static void printChanges(String prefix, JSONObject before, JSONObject after) {
        for (String entity : after.keySet()) {
            Map<Object, JSONObject> old = byId(before.getJSONArray(entity));
            Map<Object, JSONObject> now = byId(after.getJSONArray(entity));
            for (Map.Entry<Object, JSONObject> e : now.entrySet()) {
                JSONObject was = old.get(e.getKey());
                if (was == null || !was.equals(e.getValue())) {
                    System.out.println(prefix + (was == null ? "created " : "changed ") + entity + " "
                        + JSON.toJSONString(e.getValue(), SerializerFeature.PrettyFormat));
                }
            }
            for (Object id : old.keySet()) {
                if (!now.containsKey(id)) {
                    System.out.println(prefix + "removed " + entity + " " + id);
                }
            }
        }
    }

    private static Map<Object, JSONObject> byId(JSONArray rows) {
        Map<Object, JSONObject> map = new HashMap<>();
        for (int i = 0; rows != null && i < rows.size(); i++) {
            map.put(String.valueOf(rows.getJSONObject(i).get("id")), rows.getJSONObject(i));
        }
        return map;
    }
}
