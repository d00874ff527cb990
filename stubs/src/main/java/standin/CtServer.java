// Stand-in engine: the other tenants of a data file ("tenants" part), served on loopback. Their API
// answers the cross-tenant paths this module posts to (CtBotpApiUtils), from their own records.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.scmc.iscc.ism.business.helper.CurrencyHelper;
import kd.scmc.iscc.ism.business.helper.algorithm.TaxAlgorithmForBotp;
import kd.scmc.iscc.ism.common.model.mapper.OrgAndSupplierCustomerMapper;
import kd.scmc.iscc.ism.model.mapcfg.SettleBillMapCfg;

/**
 * One HTTP server on 127.0.0.1 for every other tenant: tenant t answers at
 * http://127.0.0.1:&lt;port&gt;/t/&lt;path&gt;, the address start() puts in the setting
 * "iscc.ctapi.url.t". Each request runs in the tenant's records and context; its account must be the
 * tenant's. Answers are {status, errorCode, message, data}: the shape of OpenApiResult and
 * CustomApiResult; an operation result goes in data as JSON text. The other tenant runs this same
 * module, so its answers use the module's own helpers (field mapping, currency, inner customer and
 * supplier, amount recalculation) on its records.
 */
public final class CtServer {
    private static final String URL_PROPERTY_PREFIX = "iscc.ctapi.url.";
    private static HttpServer server;

    private CtServer() {
    }

    /** Starts the server once; each call points the setting of every loaded other tenant at it. */
    public static synchronized void start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/", CtServer::handle);
            // Started from a daemon thread, whose daemon mark the server's thread takes: it does not
            // keep the runner's JVM alive.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        JSONObject tenants = Host.tenants();
        for (String tenant : tenants == null ? new JSONObject().keySet() : tenants.keySet()) {
            System.setProperty(URL_PROPERTY_PREFIX + tenant,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/" + tenant);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith(URL_PROPERTY_PREFIX)) {
                System.clearProperty(key);
            }
        }
    }

    /** Runs the work in the tenant's records and context, then sets the thread back to the current tenant. */
    static <T> T inTenant(String tenant, Supplier<T> work) {
        JSONObject ctx = Host.tenants().getJSONObject(tenant).getJSONObject("context");
        Store.useTenant(tenant);
        RequestContext.setLocal(new RequestContext(ctx.getLongValue("user"), ctx.getLongValue("org"),
            ctx.getString("tenant"), ctx.getString("account")));
        try {
            return work.get();
        } finally {
            Store.useTenant(null);
            RequestContext.setLocal(null);
        }
    }

    /** The tenant's account, or null when the data file has no such other tenant. */
    static String account(String tenant) {
        JSONObject tenants = Host.tenants();
        JSONObject one = tenant == null || tenants == null ? null : tenants.getJSONObject(tenant);
        return one == null ? null : one.getJSONObject("context").getString("account");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/", 3);
        String tenant = parts.length > 1 ? parts[1] : null;
        String path = parts.length > 2 ? "/" + parts[2] : "";
        String account = exchange.getRequestHeaders().getFirst("accountId");
        JSONObject answer;
        if (account(tenant) == null) {
            answer = fail("Tenant " + tenant + " is not served here.");
        } else if (!account(tenant).equals(account)) {
            answer = fail("Account " + account + " is not an account of tenant " + tenant + ".");
        } else {
            JSONObject body = JSON.parseObject(read(exchange.getRequestBody()));
            answer = inTenant(tenant, () -> {
                try {
                    return answer(path, body);
                } catch (RuntimeException e) {
                    return fail(String.valueOf(e.getMessage()));
                }
            });
        }
        byte[] bytes = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject answer(String path, JSONObject body) {
        switch (path) {
            case "/v2/iscc/getBillInfo":
                return getBillInfo(body);
            case "/v2/iscc/excuteOperation":
                return excuteOperation(body);
            case "/v2/iscc/getCurrency":
            case "/v2/iscc/getTaxRate":
                return getOrgValues(body, path.endsWith("getTaxRate") ? "taxrate" : "settlementcyid");
            case "/v2/iscc/getPrice":
                return getPrice(body);
            case "/v2/iscc/syncPrice":
                return syncPrice(body);
            case "/v2/iscc/getSettleLogParam":
                return getSettleLogParam(body);
            default:
                return fail("No API " + path + ".");
        }
    }

    /** {formId, billId: [ids], queryFields}: one row per entry row, keyed by the query fields; ids as text. */
    private static JSONObject getBillInfo(JSONObject body) {
        List<String> fields = body.getJSONArray("queryFields").toJavaList(String.class);
        JSONArray rows = new JSONArray();
        for (DynamicObject row : QueryServiceHelper.query(body.getString("formId"), String.join(",", fields),
            new QFilter("id", "in", body.getJSONArray("billId")).toArray())) {
            JSONObject out = new JSONObject(true);
            for (String field : fields) {
                Object v = Values.plain(row.getValues().get(field));
                out.put(field, v instanceof Long ? v.toString() : v);
            }
            rows.add(out);
        }
        return ok(rows);
    }

    /** {op, billEntity, params: {billIds}}: the host operation on the tenant's bills. */
    private static JSONObject excuteOperation(JSONObject body) {
        Object[] ids = body.getJSONObject("params").getJSONArray("billIds").toArray();
        return ok(JSON.toJSONString(OperationServiceHelper.executeOperate(body.getString("op"),
            body.getString("billEntity"), ids, OperateOption.create())));
    }

    /**
     * {type, orgIds}: org id to currency id (getCurrency) or tax rate id (getTaxRate), both as text:
     * the base currency of the org for the Settle* types, else the field of its inner customer (type
     * InCustomer...) or inner supplier; orgs without one are left out.
     */
    private static JSONObject getOrgValues(JSONObject body, String innerField) {
        String type = body.getString("type");
        OrgAndSupplierCustomerMapper mapper = new OrgAndSupplierCustomerMapper();
        JSONObject data = new JSONObject(true);
        for (Long orgId : body.getJSONArray("orgIds").toJavaList(Long.class)) {
            Object value;
            if (type.startsWith("Settle")) {
                Map<String, Long> info = CurrencyHelper.getCurrencyAndExRateTable(orgId);
                value = info == null ? null : info.get(CurrencyHelper.BASECURRRENCY);
            } else {
                DynamicObject inner = type.startsWith("InCustomer") ? mapper.getInnerCustomerByOrgId(orgId)
                    : mapper.getInnerSupplierByOrgId(orgId);
                value = inner == null ? null : Values.plain(inner.get(innerField));
            }
            if (value != null && Values.toLong(value) != 0) {
                data.put(String.valueOf(orgId), String.valueOf(value));
            }
        }
        return ok(data);
    }

    /**
     * {pricingkey, params}: the price services the module calls locally, called here on the tenant's
     * bills. policyPrice: {billentity, billId, orgId} to the quote service; costPrice: {billentity,
     * billIds, headfield, entryfield} to the cost service, one request per entry row keyed by the
     * row's id. The answer goes in data as JSON text with fastjson's type marks, so that ids read back
     * as Long and prices as BigDecimal, the types the services answer in.
     */
    private static JSONObject getPrice(JSONObject body) {
        JSONObject params = body.getJSONObject("params");
        String entity = params.getString("billentity");
        if ("policyPrice".equals(body.getString("pricingkey"))) {
            List<DynamicObject> bills = new ArrayList<>();
            for (Object id : params.getJSONArray("billId")) {
                bills.add(Store.load(entity, id));
            }
            Map<?, ?> quote = (Map<?, ?>) DispatchServiceHelper.invokeBizService("scmc", "plat", "QuoteService",
                "quoteByDynObj", params.getLong("orgId"), bills.toArray(new DynamicObject[0]), entity, Boolean.FALSE);
            return quote.get("msg") == null || "".equals(quote.get("msg")) ? ok(typed(quote)) : fail(String.valueOf(quote.get("msg")));
        }
        SettleBillMapCfg mapCfg = SettleBillMapCfg.buildAll();
        String entryKey = mapCfg.getFieldKey(entity, "billentry");
        JSONObject all = new JSONObject(true);
        for (Object id : params.getJSONArray("billIds")) {
            DynamicObject bill = Store.load(entity, id);
            for (DynamicObject row : bill.getDynamicObjectCollection(entryKey)) {
                JSONObject one = new JSONObject(true);
                costParams(one, bill, params.getJSONObject("headfield"));
                costParams(one, row, params.getJSONObject("entryfield"));
                one.put("entityobject", entity);
                all.put(String.valueOf(row.getPkValue()), one);
            }
        }
        return ok(typed(DispatchServiceHelper.invokeBizService("fi", "cal", "CalCostPriceService", "getPrice", all)));
    }

    private static String typed(Object data) {
        return JSON.toJSONString(data, SerializerFeature.WriteClassName);
    }

    private static void costParams(JSONObject params, DynamicObject obj, JSONObject fields) {
        for (String costField : fields == null ? new JSONObject().keySet() : fields.keySet()) {
            params.put(costField, Values.plain(obj.get(fields.getString(costField))));
        }
    }

    /**
     * {formId, paramsList: [{id, settlecy (number), exratedate (ms), &lt;entry key&gt;: [{id, taxrateid,
     * taxrate, priceandtax, price, discounttype, discountrate}]}]}: the values go to the fields the
     * tenant's field mapping names; the amounts of sales outbound and purchase inbound bills are then
     * recalculated as the module recalculates local ones, and the bills saved.
     */
    private static JSONObject syncPrice(JSONObject body) {
        String entity = body.getString("formId");
        SettleBillMapCfg mapCfg = SettleBillMapCfg.buildAll();
        String entryKey = mapCfg.getFieldKey(entity, "billentry");
        for (JSONObject item : body.getJSONArray("paramsList").toJavaList(JSONObject.class)) {
            DynamicObject bill = Store.load(entity, item.getLong("id"));
            if (bill == null) {
                return fail("Bill " + item.get("id") + " of " + entity + " does not exist.");
            }
            if (item.getString("settlecy") != null) {
                List<DynamicObject> currencies = Store.find("bd_currency",
                    new QFilter("number", "=", item.getString("settlecy")).toArray());
                bill.set(mapCfg.getFieldKey(entity, "settlecy"), currencies.isEmpty() ? null : currencies.get(0).getPkValue());
            }
            if (item.getLong("exratedate") != null) {
                bill.set(mapCfg.getFieldKey(entity, "exratedate"), new Date(item.getLong("exratedate")));
            }
            for (JSONObject values : item.getJSONArray(entryKey).toJavaList(JSONObject.class)) {
                for (DynamicObject row : bill.getDynamicObjectCollection(entryKey)) {
                    if (!Values.same(row.getPkValue(), values.get("id"))) {
                        continue;
                    }
                    for (String key : values.keySet()) {
                        Object v = values.get(key);
                        String field = "id".equals(key) ? null : mapCfg.getFieldKey(entity, key);
                        if (field != null && v != null && !("taxrateid".equals(key) && Values.toLong(v) == 0)) {
                            row.set(field, v);
                        }
                    }
                }
            }
            if ("im_purinbill".equals(entity) || "im_saloutbill".equals(entity)) {
                new TaxAlgorithmForBotp(bill).reCalFields();
            }
            Store.save(bill);
        }
        return ok(null);
    }

    /**
     * {formId, billIds}: the settle-log rows of the tenant that generated these bills, one per log
     * entry: the log's id, source and status with the entry's bill, relation type and status.
     */
    private static JSONObject getSettleLogParam(JSONObject body) {
        JSONArray rows = new JSONArray();
        QFilter filter = new QFilter("entryentity.settlebillid", "in", body.getJSONArray("billIds"))
            .and("entryentity.settlebilltype", "=", body.getString("formId"));
        for (DynamicObject row : QueryServiceHelper.query("iscc_ism_settlelog", "id, sourceid, sourcenum, sourcetype, "
            + "createstatus, entryentity.settlebillid, entryentity.settlebilltype, entryentity.settlebillno, "
            + "entryentity.relationtype, entryentity.billstatus", filter.toArray())) {
            JSONObject out = new JSONObject(true);
            for (Map.Entry<String, Object> e : row.getValues().entrySet()) {
                out.put(e.getKey().replace("entryentity.", ""), Values.plain(e.getValue()));
            }
            rows.add(out);
        }
        return ok(rows);
    }

    private static JSONObject ok(Object data) {
        JSONObject answer = new JSONObject(true);
        answer.put("status", true);
        answer.put("errorCode", "0");
        answer.put("data", data);
        return answer;
    }

    private static JSONObject fail(String message) {
        JSONObject answer = new JSONObject(true);
        answer.put("status", false);
        answer.put("errorCode", "400");
        answer.put("message", message);
        return answer;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }
}
