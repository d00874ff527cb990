// Stand-in engine: the runner's verbs for the calls other modules make to check, validate and price
// bills (jobs J5, J6 and J7).
package standin.verb;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.iscc.ism.business.action.SettleActionFactory;
import kd.scmc.iscc.ism.business.action.SettleActionProcessor;
import kd.scmc.iscc.ism.common.model.ISMRequestContext;
import kd.scmc.iscc.ism.common.model.ISMServiceContext;
import kd.scmc.iscc.ism.common.model.log.PricingLogHandler;
import kd.scmc.iscc.ism.common.model.settlebill.SettleBillChecker;
import kd.scmc.iscc.ism.common.result.SettleOperResult;
import kd.scmc.iscc.ism.lang.MServiceLang;
import kd.scmc.iscc.ism.model.batexec.handle.impl.SettleValidateExcutor;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillEntriesModel;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillsModel;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillEntryModel;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.iscc.ism.model.mapcfg.SettleBillMapCfg;

public final class CheckPriceVerbs {

    private static final String[] ENTRY_PRICES = {"price", "priceandtax", "taxrateid", "taxrate"};

    private static final String[] ENTRY_AMOUNTS = {"amount", "taxamount", "amountandtax"};

    private CheckPriceVerbs() {
    }

    /** check &lt;billType&gt; &lt;id...&gt;: loads the bills and checks them as an operation plug-in does. */
    public static void check(String billType, List<String> ids) {
        List<DynamicObject> bills = loadBills(billType, ids);
        if (bills.isEmpty()) {
            return;
        }
        SettleOperResult result = new SettleBillChecker().check(bills);
        Map<Long, String> reasons = result.getFailReasons();
        for (DynamicObject bill : bills) {
            Long id = (Long) bill.getPkValue();
            System.out.println("check " + billType + " " + id + ": "
                + (reasons.containsKey(id) ? "fail: " + reasons.get(id) : "pass"));
        }
    }

    /** validate &lt;billType&gt; &lt;id...&gt;: runs the validate executor as a closing check does. */
    public static void validate(String billType, List<String> ids) {
        List<Long> billIds = new ArrayList<>(ids.size());
        for (String id : ids) {
            billIds.add(Long.valueOf(id));
        }
        Map<String, Set<Long>> result = new SettleValidateExcutor(billType).execute(billIds);
        System.out.println("validate " + billType + " " + billIds + ": settlefail=" + sorted(result.get("settlefail"))
            + " nosettle=" + sorted(result.get("nosettle")));
    }

    /**
     * price &lt;billType&gt; &lt;id...&gt;: runs the bill-pricing actions on the loaded bills, built the
     * way SettleBillChecker builds its request, and prints what the bills then hold (nothing is saved).
     */
    public static void price(String billType, List<String> ids) {
        List<DynamicObject> bills = loadBills(billType, ids);
        if (bills.isEmpty()) {
            return;
        }
        ISMServiceContext serviceContext = ISMServiceContext.build();
        SettleBillMapCfg mapCfg = serviceContext.getMapCfg();
        if (!mapCfg.isContain(billType)) {
            System.out.println("price " + billType + ": entity not mapped");
            return;
        }
        List<SettleBillModel> billModels = new ArrayList<>(bills.size());
        for (DynamicObject bill : bills) {
            billModels.add(SettleBillModel.build(bill, mapCfg));
        }
        ISMRequestContext req = ISMRequestContext.create(billModels);
        SettleActionProcessor.build(SettleActionFactory.buildBillPricingActions(), serviceContext).doProcess(req);

        // The module leaves the no-rule cases to its caller: they become the bills' fail reasons here.
        for (CoupleSettleBillsModel cpModel : req.getSupDemBillInfos()) {
            long billId = cpModel.getSupBillModel().getId();
            if (cpModel.getPriceRuleObj() == null) {
                req.getOperResult().addFailInfo(billId, MServiceLang.noMatchedPriceRule());
                continue;
            }
            for (CoupleSettleBillEntriesModel cpEntry : cpModel.getEntries()) {
                if (cpEntry.isPricing() && cpEntry.getPriceRuleEntryObj() == null) {
                    req.getOperResult().addFailInfo(billId, MServiceLang.noMatchedPriceRuleEntry());
                }
            }
        }
        Map<Long, String> reasons = req.getOperResult().getFailReasons();
        for (SettleBillModel model : billModels) {
            System.out.println("price " + billType + " " + model.getId() + " " + model.getBillNo() + ": settlecy="
                + show(model.getValue("settlecy")) + " exchangerate=" + show(model.getValue("exchangerate")));
            for (SettleBillEntryModel entry : model.getEntries()) {
                StringBuilder line = new StringBuilder("  entry ").append(entry.getId()).append(":");
                for (String key : ENTRY_PRICES) {
                    line.append(' ').append(key).append('=').append(show(entry.getValue(key)));
                }
                DynamicObject row = entry.getObj();
                for (String key : ENTRY_AMOUNTS) {
                    if (row.getDataEntityType().getProperties().containsKey(key)) {
                        line.append(' ').append(key).append('=').append(show(row.get(key)));
                    }
                }
                System.out.println(line);
            }
            if (reasons.containsKey(model.getId())) {
                System.out.println("  fail: " + reasons.get(model.getId()));
            }
        }
        PricingLogHandler logs = req.getPricingLogHandler();
        for (String type : new String[] {PricingLogHandler.TYPE_EXRATE, PricingLogHandler.TYPE_CURRENCY,
            PricingLogHandler.TYPE_PRICE, PricingLogHandler.TYPE_TAXRATE}) {
            for (Map.Entry<Long, List<String>> info : new TreeMap<>(logs.getTypeLogHandler(type).getLogInfos()).entrySet()) {
                System.out.println("pricing " + type + " " + info.getKey() + ": " + info.getValue());
            }
        }
    }

    private static List<DynamicObject> loadBills(String billType, List<String> ids) {
        List<DynamicObject> bills = new ArrayList<>(ids.size());
        for (String id : ids) {
            DynamicObject bill = BusinessDataServiceHelper.loadSingle(Long.valueOf(id), billType);
            if (bill == null) {
                System.out.println(billType + " " + id + ": no such bill");
            } else {
                bills.add(bill);
            }
        }
        return bills;
    }

    /** A referenced record by its number, a decimal without trailing zeros. */
    private static Object show(Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getString("number");
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).stripTrailingZeros().toPlainString();
        }
        return value;
    }

    private static Object sorted(Set<Long> ids) {
        return ids == null ? "[]" : new TreeSet<>(ids);
    }
}
