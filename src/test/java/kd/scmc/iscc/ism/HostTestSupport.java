package kd.scmc.iscc.ism;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.scmc.iscc.ism.mservice.settlebill.async.AsyncGenerateSettleService;
import standin.Host;
import standin.Store;

/**
 * Loads the example data of stubs/example before each test; tests change what they need through
 * the store and call the module's entries as the host does.
 */
public abstract class HostTestSupport {

    @BeforeEach
    void loadExample() throws IOException {
        Host.load(Paths.get("stubs/example/settle.json"));
    }

    /** Runs the async business rule that the host runs after an operation on the bill. */
    protected static void settle(String billType, long billId) {
        AsyncGenerateSettleService service = new AsyncGenerateSettleService();
        service.setBillID(billId);
        Map<String, String> params = new HashMap<>();
        params.put("billType", billType);
        service.setCustomParamMap(params);
        service.execute();
    }

    protected static DynamicObject load(String entity, Object id) {
        return Store.load(entity, id);
    }

    protected static List<DynamicObject> find(String entity, String property, String cp, Object value) {
        return Store.find(entity, new QFilter(property, cp, value).toArray());
    }

    /** The generated bills recorded on a settle log, as stored now (null where deleted). */
    protected static List<DynamicObject> generatedBills(DynamicObject log) {
        List<DynamicObject> bills = new ArrayList<>();
        for (DynamicObject row : log.getDynamicObjectCollection("entryentity")) {
            bills.add(load(row.getString("settlebilltype"), row.getLong("settlebillid")));
        }
        return bills;
    }

    protected static void save(DynamicObject obj) {
        Store.save(obj);
    }
}
