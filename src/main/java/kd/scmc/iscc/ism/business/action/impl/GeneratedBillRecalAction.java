/*
 * Recalculates amounts on the bills generated by the settlement run, either locally or through a
 * remote price-sync API. doAction walks the generated bill models from the request context. For
 * ordinary bills it picks a recalculation routine by entity type and applies it to the bill's own
 * data object. Bills flagged by isCTBill are collected and handed to recalBills instead.
 * recalBills groups those bills by tenant-account pair and then by entity type, turns each bill
 * into a plain map with getBillMap, and posts one JSON body per group to the sync endpoint of that
 * tenant and account; empty or failed responses are only logged.
 */
package kd.scmc.iscc.ism.business.action.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.result.OpenApiResult;
import kd.scmc.iscc.business.CtBotpApiUtils;
import kd.scmc.iscc.ism.business.action.AbstractSettleAction;
import kd.scmc.iscc.ism.business.helper.algorithm.SimpleAlgorithmForBotp;
import kd.scmc.iscc.ism.business.helper.algorithm.TaxAlgorithmForBotp;
import kd.scmc.iscc.ism.business.helper.recalprice.OrderBillAmountReCalHelper;
import kd.scmc.iscc.ism.business.helper.recalprice.arap.ApBillAmountReCalHelper;
import kd.scmc.iscc.ism.business.helper.recalprice.arap.ArBillAmountReCalHelper;
import kd.scmc.iscc.ism.lang.ModelLang;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillEntryModel;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;

/**
 * 生成的结算单重算原单的金额
 */
public class GeneratedBillRecalAction extends AbstractSettleAction {
    private static Log logger = LogFactory.getLog(GeneratedBillRecalAction.class);
    private static final String SYNC_URL = "/v2/iscc/syncPrice";

    @Override
    protected boolean isSkipAction() {
        // Also skips when the request produced no generated bills, so there is nothing to
        // recalculate.
        return super.isSkipAction() || getReqContext().getGenerateBillModels().isEmpty();
    }

    @Override
    protected void doAction() {
        Map<Long, SettleBillModel> generateBillModels = getReqContext().getGenerateBillModels();
        List<SettleBillModel> ctSettleBillModels = new ArrayList<>(16);
        for (SettleBillModel billModel : generateBillModels.values()) {
            // Bills flagged by isCTBill are not recalculated here; they are batched for the remote
            // call after the loop so that each tenant-account and entity type is sent once.
            if (billModel.isCTBill()) {
                ctSettleBillModels.add(billModel);
                continue;
            }
            DynamicObject data = billModel.getObj();
            String type = data.getDataEntityType().getName();
            // The routine is chosen by the entity type name of the bill's data object; types not
            // listed fall to the default case and are left unchanged.
            switch ( type ) {
                case "im_purinbill":
                case "im_saloutbill":
                case "im_mdc_omcmplinbill":
                {
                    // These three types share the tax-aware algorithm, applied directly to the
                    // bill's own data object.
                    TaxAlgorithmForBotp algo = new TaxAlgorithmForBotp(data);
                    algo.reCalFields();
                    break;
                }
                case "im_transinbill":
                case "im_transoutbill":
                {
                    // The two im_trans types use the simple algorithm, passed the field name
                    // settlescurrency.
                    SimpleAlgorithmForBotp transAlgo = new SimpleAlgorithmForBotp(data, "settlescurrency");
                    transAlgo.reCalFields();
                    break;
                }
                case "sm_salorder":
                case "pm_purorderbill":
                    OrderBillAmountReCalHelper.orderBillAmountReCal(data);
                    break;
                case "ap_finapbill":
                    ApBillAmountReCalHelper.apBillAmountReCal(data);
                    break;
                case "ar_finarbill":
                    ArBillAmountReCalHelper.arBillAmountReCal(data);
                    break;
                default:
                    break;
            }
        }
        //重算金额
        if (!ctSettleBillModels.isEmpty()) {
            recalBills(ctSettleBillModels);
        }
    }

    /**
     * Both maps share the key "tenantId-accountId": tenantMap keeps the single tenant-to-account
     * pair for each key, while ctSettleBillMaps holds, per key, the list of bill maps for each
     * entity type. For example, two im_purinbill bills and one im_saloutbill bill under tenant t1
     * and account a1 give key "t1-a1" with two lists, and so lead to two POST calls.
     */
    private void recalBills(List<SettleBillModel> ctSettleBillModels) {
        //处理组织分组
        //跨主体需要区分不同租户
        Map<String, Map<String, List<Map<String, Object>>>> ctSettleBillMaps = new HashMap<>(16);
        Map<String, Map<String,String>> tenantMap = new HashMap<>(16);
        for (SettleBillModel model : ctSettleBillModels) {
            // Joins tenant and account with '-', so tenant "t1" and account "a1" give "t1-a1".
            String key = model.getTenantId() + '-' + model.getAccountId();
            String entityType = model.getBillEntityType();
            String entryKey = model.getEntryKeyField();
            Map<String, String> tenant = tenantMap.get(key);
            Map<String,List<Map<String, Object>>> ctSettleBills = ctSettleBillMaps.get(key);
            // The first bill for a key creates the tenant entry and the per-type map together, so
            // every key in tenantMap also has a map in ctSettleBillMaps.
            if (tenant==null){
                tenant = new HashMap<>(1);
                tenant.put(model.getTenantId(),model.getAccountId());
                tenantMap.put(key,tenant);
                ctSettleBills = new HashMap<>(16);
                List<Map<String, Object>> billList = new ArrayList<>(16);
                ctSettleBills.put(entityType,billList);
                billList.add(getBillMap(model, entryKey));
                ctSettleBillMaps.put(key,ctSettleBills);
            }else{
                // Later bills for the same key reuse its per-type map, creating a list the first
                // time their entity type appears.
                List<Map<String, Object>> billList = ctSettleBills.get(entityType);
                if (billList==null){
                    billList = new ArrayList<>(16);
                    ctSettleBills.put(entityType,billList);
                }
                billList.add(getBillMap(model, entryKey));
            }
        }
        if (tenantMap.isEmpty()) {
            return;
        }
        // 组装请求参数
        // 循环调用API
        for (Map.Entry<String, Map<String, String>> tenantEntry : tenantMap.entrySet()) {
            String key = tenantEntry.getKey();
            Map<String, String> tenantVal = tenantEntry.getValue();
            Map<String, List<Map<String, Object>>> ctSettleBills = ctSettleBillMaps.get(key);
            if (ctSettleBills==null){
                continue;
            }
            // Each tenantMap value was created with exactly one entry, so its first entry gives
            // the tenant id and account id for this key.
            Map.Entry<String, String> next = tenantVal.entrySet().iterator().next();
            String tenantId = next.getKey();
            String accountId = next.getValue();
            for (Map.Entry<String, List<Map<String, Object>>> ctSettleBillEntry : ctSettleBills.entrySet()) {
                // One request body per entity type: formId is the entity type and paramsList holds
                // the bill maps built by getBillMap.
                Map<String,Object> body = new HashMap<>();
                body.put("formId",ctSettleBillEntry.getKey());
                body.put("paramsList",ctSettleBillEntry.getValue());
                logger.info("--------开始调用API价格同步接口 ： body = " + body);
                String result = CtBotpApiUtils.post(tenantId,accountId,SYNC_URL, SerializationUtils.toJsonString(body));
                // A null response or a result whose status is false is logged, and the loop moves
                // on to the next group; no error is raised.
                if (result == null) {
                    logger.info(ModelLang.apiCallException(SYNC_URL));
                    continue;
                } else {
                    OpenApiResult apiResult = SerializationUtils.fromJsonString(result, OpenApiResult.class);
                    if (!apiResult.isStatus()) {
                        logger.info("--------调用接口失败 ： " + apiResult.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Builds the request map for one bill. It holds the bill id, the settlement currency number,
     * the exchange-rate date as epoch milliseconds, and, under the bill's entry key field, a list
     * with one map per entry. Currency and date are left out when the bill has no value for them.
     */
    private Map<String, Object> getBillMap(SettleBillModel model, String entryKey) {
        Map<String, Object> bill = new HashMap<>(16);
        bill.put("id", model.getId());
        DynamicObject settlecy = (DynamicObject) model.getValue("settlecy");
        if (settlecy !=null){
            bill.put("settlecy",settlecy.getString("number"));
        }
        Date date = (Date) model.getValue("exratedate");
        if (date !=null){
            bill.put("exratedate",date.getTime());
        }
        List<Map<String, Object>> entryMap = new ArrayList<>(16);
        bill.put(entryKey, entryMap);
        List<SettleBillEntryModel> entries = model.getEntries();
        for (SettleBillEntryModel entryModel : entries) {
            Map<String, Object> entry = new HashMap<>(16);
            DynamicObject taxRate = (DynamicObject) entryModel.getValue("taxrateid");
            // An entry without a tax rate object is sent with tax rate id 0.
            Long taxRateId = taxRate == null ? 0L : taxRate.getLong("id");
            entry.put("id", entryModel.getId());
            entry.put("taxrateid", taxRateId);
            entry.put("taxrate", entryModel.getValue("taxrate"));
            entry.put("priceandtax", entryModel.getValue("priceandtax"));
            entry.put("price", entryModel.getValue("price"));
            entry.put("discounttype", entryModel.getValue("discounttype"));
            entry.put("discountrate", entryModel.getValue("discountrate"));
            entryMap.add(entry);
        }
        return bill;
    }
}
