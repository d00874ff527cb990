// Stand-in engine: loads the module's schema and a data file, as the host would start a tenant.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Scanner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.context.RequestContext;
import kd.bos.service.MemoryLogService;

public final class Host {
    private static JSONObject loaded;

    private Host() {
    }

    /**
     * Starts afresh from the data file: ism-entities.json, the file's entities, records and context,
     * and the records of other tenants under "tenants": {"&lt;tenant&gt;": {"context", "data"}}.
     */
    public static void load(Path dataFile) throws IOException {
        load(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
    }

    public static void load(String dataJson) {
        Meta.clear();
        Store.clear();
        MemoryLogService.entries().clear();
        try (InputStream in = Host.class.getResourceAsStream("/ism-entities.json");
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            Meta.define(JSON.parseObject(scanner.next(), Feature.OrderedField).getJSONObject("entities"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        loaded = JSON.parseObject(dataJson, Feature.OrderedField);
        if (loaded.containsKey("entities")) {
            Meta.define(loaded.getJSONObject("entities"));
        }
        if (loaded.containsKey("data")) {
            Store.load(loaded.getJSONObject("data"));
        }
        JSONObject tenants = loaded.getJSONObject("tenants");
        for (String tenant : tenants == null ? new JSONObject().keySet() : tenants.keySet()) {
            Store.useTenant(tenant);
            try {
                Store.load(tenants.getJSONObject(tenant).getJSONObject("data"));
            } finally {
                Store.useTenant(null);
            }
        }
        JSONObject ctx = loaded.containsKey("context") ? loaded.getJSONObject("context") : new JSONObject();
        RequestContext.set(new RequestContext(ctx.getLongValue("user"), ctx.getLongValue("org"),
            ctx.getString("tenant"), ctx.getString("account")));
    }

    /** The loaded data file's "tenants" part (other tenants' contexts and records), or null. */
    public static JSONObject tenants() {
        return loaded.getJSONObject("tenants");
    }

    /** The whole state as a data file: the loaded context and entities, and every record now. */
    public static JSONObject dump() {
        JSONObject out = new JSONObject(true);
        out.put("context", loaded.get("context"));
        out.put("entities", loaded.get("entities"));
        out.put("data", Store.dump());
        JSONObject tenants = loaded.getJSONObject("tenants");
        if (tenants != null) {
            JSONObject outTenants = new JSONObject(true);
            for (String tenant : tenants.keySet()) {
                JSONObject one = new JSONObject(true);
                one.put("context", tenants.getJSONObject(tenant).get("context"));
                one.put("data", Store.dump(tenant));
                outTenants.put(tenant, one);
            }
            out.put("tenants", outTenants);
        }
        return out;
    }
}
