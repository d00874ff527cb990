/*
 * Sends pricing, currency, tax-rate and settle-log queries to other tenant and account pairs
 * through CtBotpApiUtils.post and merges the replies. Each public method groups its input by a
 * target tenant and account, builds a JSON body per group, posts it to one of the fixed API paths
 * and parses the reply as an OpenApiResult. A group whose call reports a failed status is logged
 * and skipped. The pricing, currency and tax-rate methods take groups whose keys are
 * 'tenant-account' strings split on a hyphen, while getSettleLogParam builds its own groups from
 * bill link-up nodes. Results from all groups go into one map or list, so a key returned by two
 * groups keeps the value from the group processed later.
 */
package kd.scmc.iscc.ism.business.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.ctbotp.runtime.CtBFRowId;
import kd.bos.entity.ctbotp.runtime.CtBFRowLinkUpNode;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.result.OpenApiResult;
import kd.bos.service.ctbotp.service.CtBillLkServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.scmc.iscc.business.CtBotpApiUtils;
import kd.scmc.iscc.ism.common.model.assist.AbstractPolicyPricingAssistant;
import kd.scmc.iscc.ism.common.model.assist.SettleCostAsisstant;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillEntriesModel;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillsModel;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;

/**
 * 对外API接口调用助手
*/
public class CtBotpApiHelper {
    private static Log logger = LogFactory.getLog(CtBotpApiHelper.class);
    /**应收应付流水业务类型中价格字段*/
    public static final String[] QUOTE_FIELD = {"unit","settlecy","priceandtax","price","taxrateid"};
    /**
     * Relative API paths. CtBotpApiUtils.post receives one of these together with the target
     * tenant and account of the group being queried.
     */
    private static String URL_GETPRICE = "/v2/iscc/getPrice";
    private static String URL_GETCURRENCY = "/v2/iscc/getCurrency";
    private static String URL_GETTAXRATE = "/v2/iscc/getTaxRate";
    private static String URL_GETSETTLELOG_PARAM = "/v2/iscc/getSettleLogParam";
    /**
     * 根据结算引擎的数据获取政策价格
     * @param entity 源单标识
     * @param orgId 组织
    * @param tarTenantEntityMap 依租户账套串的源单分录映射
    * @param assistant 政策取价助手
     * @Return java.util.Map<java.lang.String,java.lang.Object>
    */
    public static Map<String,Object> postPolicyPrice(String entity, Long orgId
            , Map<String, List<CoupleSettleBillEntriesModel>> tarTenantEntityMap, AbstractPolicyPricingAssistant assistant){
        // Collects the data maps of every successful group. It is returned empty when the input
        // map is empty or every call fails.
        Map<String,Object> priceResult = new HashMap<>(16);
        if (tarTenantEntityMap.isEmpty()){return priceResult;}
        // 依据租户-账套编码循环
        for(Map.Entry<String,List<CoupleSettleBillEntriesModel>> entry : tarTenantEntityMap.entrySet()){
            // Groups with a null key or no entries are skipped, so no request is sent for them.
            if (entry.getKey() == null || CollectionUtils.isEmpty(entry.getValue())) {continue;}
            //构造请求参数
            Map<String,Object> body = new HashMap<>(2);
            Map<String,Object> params = new HashMap<>(4);
            params.put("billentity",entity);
            // pricingkey is 'policyPrice' here and 'costPrice' in postCostPrice, and both are
            // posted to the same URL_GETPRICE path.
            body.put("pricingkey","policyPrice");
            // 获取租户、账套
            String[] keys = entry.getKey().split("-") ;
            String tenantId = keys[0];
            String accountId = keys[1];
            // 获取源单ID列表
            params.put("billId",assistant.getBillIds(entry.getValue()));
            params.put("orgId",orgId);
            body.put("params",params);
            logger.info("--------开始调用API接口 CtBotpApiHelper.postPolicyPrice： body = " + body);
            // 调用API接口获取价格
            String result = CtBotpApiUtils.post(tenantId,accountId,URL_GETPRICE,SerializationUtils.toJsonString(body));
            OpenApiResult openApiResult = SerializationUtils.fromJsonString(result,OpenApiResult.class);
            // A failed status only logs the error code and message and moves on. The caller then
            // gets no entries for this group rather than an exception.
            if (!openApiResult.isStatus()){
                logger.info("--------调用API接口失败：ErrorCode = " + openApiResult.getErrorCode() + " ,Message = " + openApiResult.getMessage());
                continue;
            }
            // getData() is turned into text with toString() and parsed again by fastjson into a
            // String-keyed map. putAll lets a later group overwrite an equal key from an earlier
            // one.
            Map<String,Object> data = JSON.parseObject(openApiResult.getData().toString(), new TypeReference<HashMap<String, Object>>() {}, new Feature[0]);
            priceResult.putAll(data);
        }
        return priceResult;
    }
    /**
     * 
     * @Description 针对结算引擎的数据指定成本价格
     * @param tarTenantEntityMap 依租户账套串的源单分录映射
     * @param assistant 成本取价助手
     * @Return java.util.Map<java.lang.Object,java.util.Map<java.lang.String,java.lang.Object>>
     */
    public static Map<Object,Map<String,Object>> postCostPrice(Map<String, List<CoupleSettleBillEntriesModel>> tarTenantEntityMap
            , SettleCostAsisstant assistant){
        // Collects the per-entry price maps of all groups.
        Map<Object,Map<String,Object>> priceResult = new HashMap<>(16);
        // Unlike postPolicyPrice, this method ignores the map keys. The tenant and account for
        // each group come from the bill models of its entries.
        for(List<CoupleSettleBillEntriesModel> tarTenantEntities : tarTenantEntityMap.values()){
            //构造请求参数
            Map<String,Object> body = new HashMap<>(2);
            String entityType = null;
            Set<Long> billIds = new HashSet<>(16);
            Map<String,Object> params = new HashMap<>(4);
            String tenantId = null;
            String accountId = null;
            // 遍历获取
            for(CoupleSettleBillEntriesModel entriesModel : tarTenantEntities){
                SettleBillModel billModel = entriesModel.getSupBillModel().getBillModel();
                // Bill entity type, tenant and account are each taken from the first entry that
                // has a non-null value, so the entries in a group are expected to share them.
                if (entityType == null) {
                    entityType = billModel.getBillEntityType();
                }
                if (tenantId == null) {
                    tenantId = billModel.getTenantId();
                }
                if (accountId == null) {
                    accountId = billModel.getAccountId();
                }
                // billIds is a set, so entries of the same source bill add its id once.
                billIds.add(billModel.getId());
                // The assistant params of every entry are merged into one map. When two entries
                // produce the same key, the later entry's value wins.
                params.putAll(assistant.buildPostParam(entriesModel));
            }
            // These keys are put after the loop, so they replace any same-named key the assistant
            // added.
            params.put("billentity",entityType);
            params.put("billIds",billIds);
            body.put("params",params);
            body.put("pricingkey","costPrice");
            logger.info("--------开始调用API接口 CtBotpApiHelper.postCostPrice： body = " + body);
            // 调用API接口获取价格
            String result = CtBotpApiUtils.post(tenantId,accountId,URL_GETPRICE,SerializationUtils.toJsonString(body));
            OpenApiResult openApiResult = SerializationUtils.fromJsonString(result,OpenApiResult.class);
            if (!openApiResult.isStatus()){
                logger.info("--------调用API接口失败：ErrorCode = " + openApiResult.getErrorCode() + " ,Message = " + openApiResult.getMessage());
                continue;
            }
            Map<Long,Map<String,Object>> resData = JSON.parseObject(openApiResult.getData().toString()
                    , new TypeReference<HashMap<Long,Map<String,Object>>>() {} , new Feature[0]);
            // The result is keyed by entry id as Long, as SettleCostAsisstant looks it up. A key
            // returned by more than one group keeps the last group's map.
            priceResult.putAll(resData);
        }
        return priceResult;
    }
    /**
     * 返回币种Map 结算组织-结算币种
     * @param type   供应商-采购组织 InSupplierCurrencyPricing
     *               客户-销售组织 InCustomerCurrencyPricing
     *               采购组织-供应商 SettleSupCurrencyPricing  ;
     *               销售组织-客户  SettleDemCurrencyPricing
     * @param tarTenantEntityMap 租户账套分组后的待结算单
     * @return 结算组织-结算币种
     */
    public static Map<Long,Long> postCurrency(String type ,Map<String, List<CoupleSettleBillsModel>> tarTenantEntityMap){
        // Maps organization id to currency id, both parsed from the strings that each group
        // returns.
        Map<Long,Long> currencyMap = new HashMap<>(tarTenantEntityMap.size());
        // No group is filtered here. An empty list still sends a request, with an empty orgIds
        // list.
        for(Map.Entry<String,List<CoupleSettleBillsModel>> entry : tarTenantEntityMap.entrySet()){
            List<CoupleSettleBillsModel> billsModelList = entry.getValue();
            // 获取租户、账套
            String[] keys = entry.getKey().split("-") ;
            String tenantId = keys[0];
            String accountId = keys[1];
            Map<String,Object> body = new HashMap<>(2);
            List<Long> orgIds = new ArrayList<>(billsModelList.size());
            for(CoupleSettleBillsModel billsModel : billsModelList){
                if (tenantId == null) {
                    tenantId = billsModel.getTenantId();
                }
                if (accountId == null) {
                    accountId = billsModel.getAccountId();
                }
                // 将需要取价币种的组织添加到body
                switch (type){
                    case "InCustomerCurrencyPricing":
                    case "SettleDemCurrencyPricing" :
                        orgIds.add(billsModel.getDemandId()); // 销售组织
                        break;
                    case "InSupplierCurrencyPricing":
                    case "SettleSupCurrencyPricing" :
                        orgIds.add(billsModel.getSupplierId()); // 采购组织
                        break;
                    default:
                        break;
                }
            }
            body.put("type",type);
            body.put("orgIds",orgIds);
            logger.info("--------开始调用API接口 CtBotpApiHelper.postCurrency： body = " + body);
            // 调取API接口获取币种
            String result = CtBotpApiUtils.post(tenantId,accountId,URL_GETCURRENCY,SerializationUtils.toJsonString(body));
            OpenApiResult openApiResult = SerializationUtils.fromJsonString(result,OpenApiResult.class);
            if (!openApiResult.isStatus()){
                logger.info("--------调用API接口失败：ErrorCode = " + openApiResult.getErrorCode() + " ,Message = " + openApiResult.getMessage());
                continue;
            }
            // The data is cast directly to a String-to-String map, and each key and value is
            // parsed with Long.valueOf. A non-numeric string throws NumberFormatException and ends
            // the whole call. A later group overwrites an org already filled.
            Map<String,String> data = (Map<String,String>) openApiResult.getData();
            for(Map.Entry<String,String> entry1 : data.entrySet()){
                currencyMap.put(Long.valueOf(entry1.getKey()), Long.valueOf(entry1.getValue()));
            }
        }
        return currencyMap;
    }
    /**
     * 返回各结算组织的默认税率ID
     * @param type 供应商-采购组织 InSupplierTaxRatePricing ;客户-销售组织 InCustomerTaxRatePricing
     * @param tarTenantEntityMap 租户账套分组后的源单分录
     * @return 结算组织-税率ID
     */
    public static Map<Long,Long> postTaxRate(String type,Map<String, List<CoupleSettleBillEntriesModel>> tarTenantEntityMap){
        // Maps organization id to its default tax-rate id across all groups.
        Map<Long,Long> taxRateMap = new HashMap<>(tarTenantEntityMap.size());
        for(Map.Entry<String,List<CoupleSettleBillEntriesModel>> entry : tarTenantEntityMap.entrySet()){
            // Filters groups and splits keys the same way as postPolicyPrice, and skipped groups
            // send nothing.
            if (entry.getKey() == null || CollectionUtils.isEmpty(entry.getValue())) {continue;}
            List<CoupleSettleBillEntriesModel> billsModelList = entry.getValue();
            // 获取租户、账套
            String[] keys = entry.getKey().split("-") ;
            String tenantId = keys[0];
            String accountId = keys[1];
            // 构造请求参数
            Map<String,Object> body = new HashMap<>(2);
            List<Long> orgIds = new ArrayList<>(billsModelList.size());
            for(CoupleSettleBillEntriesModel billsModel : billsModelList){
                // 将需要取税率的组织添加到body
                switch (type){
                    case "InCustomerTaxRatePricing":
                        orgIds.add(billsModel.getBillModel().getDemandId());// 销售组织
                        break;
                    case "InSupplierTaxRatePricing":
                        orgIds.add(billsModel.getBillModel().getSupplierId());// 采购组织
                        break;
                    default:
                        break;
                }

            }
            body.put("type",type);
            body.put("orgIds",orgIds);
            logger.info("--------开始调用API接口 CtBotpApiHelper.postTaxRate： body = " + body);
            // 调取API接口获取税率
            String result = CtBotpApiUtils.post(tenantId,accountId,URL_GETTAXRATE,SerializationUtils.toJsonString(body));
            OpenApiResult openApiResult = SerializationUtils.fromJsonString(result,OpenApiResult.class);
            if (!openApiResult.isStatus()){
                logger.info("--------调用API接口失败：ErrorCode = " + openApiResult.getErrorCode() + " ,Message = " + openApiResult.getMessage());
                continue;
            }
            // Parsed the same way as in postCurrency: string ids become Long values, a non-numeric
            // value throws, and a later group wins on a repeated org.
            Map<String,String> data = (Map<String,String>) openApiResult.getData();
            for(Map.Entry<String,String> entry1 : data.entrySet()){
                taxRateMap.put(Long.valueOf(entry1.getKey()), Long.valueOf(entry1.getValue()));
            }
        }
        return taxRateMap;
    }
    
    /**
     * Finds the tenant and account that the source rows of the given bills belong to. It then asks
     * each such tenant and account pair for settle-log parameters and joins the returned lists
     * into one. The link lookup runs in the tenant and account of the current request.
     */
    public static List<Map<String,Object>> getSettleLogParam(String formId,List<Long> billIds){
        List<Map<String,Object>> result = new ArrayList<>(16);
        // 按租户账套分组源单billId

        String tenantId = RequestContext.get().getTenantId();
        String accountId = RequestContext.get().getAccountId();
        // A null result from the link service means no bill can be routed, so an empty list is
        // returned.
        Map<Long, CtBFRowLinkUpNode> upNodes = CtBillLkServiceHelper.loadBillLinkUpNodes(tenantId,accountId,formId,billIds.toArray(new Long[billIds.size()]),true);
        if (upNodes == null){
            return result;
        }
        Map<String, List<Long>> subBillIdMap = new HashMap<>(16);
        Map<String,Map<String,String>> tenantMap = new HashMap<>(16);
        for(Map.Entry<Long, CtBFRowLinkUpNode> upNode : upNodes.entrySet()){
            CtBFRowLinkUpNode node = upNode.getValue();
            Map<CtBFRowId, CtBFRowLinkUpNode> sNodes = node.getSNodes();
            // A bill with no source nodes is left out of every request.
            if (sNodes.isEmpty()){
                continue;
            }
            Long billId = upNode.getKey();
            // Only the first source node is read. A bill is therefore routed to that node's tenant
            // and account alone, even if it has sources in several.
            CtBFRowId rowId = sNodes.keySet().iterator().next();
            String tarTenantId = rowId.getTenantId();
            String tarAccountId = rowId.getAccountId();
            // An underscore joins the pair here, unlike the hyphen keys the other methods split.
            // The key is never split, because tenantMap keeps the pair itself.
            String key = tarTenantId+"_"+ tarAccountId;
            List<Long> subBillIds = subBillIdMap.get(key);
            Map<String,String> entryTenant = new HashMap<>(1);
            entryTenant.put(tarTenantId,tarAccountId);
            // The tenant pair is stored only with the first bill of each key. Later bills with the
            // same key just add their id to the list.
            if (subBillIds == null) {
                subBillIds = new ArrayList<>(16);
                subBillIds.add(billId);
                subBillIdMap.put(key,subBillIds);
                tenantMap.put(key,entryTenant);
            }else {
                subBillIds.add(billId);
            }
        }
        if (subBillIdMap.isEmpty()) {
            return result;
        }
        for(Map.Entry<String, List<Long>> entryBillIds : subBillIdMap.entrySet()){
            String key = entryBillIds.getKey();
            List<Long> subBillIds = entryBillIds.getValue();
            Map<String, String> map = tenantMap.get(key);
            if (map == null || map.isEmpty()) {
                continue;
            }
            Map.Entry<String, String> next = map.entrySet().iterator().next();
            String tarTenantId = next.getKey();
            String tarAccountId = next.getValue();

            Map<String, Object> body = new HashMap<>(2);
            body.put("formId",formId);
            body.put("billIds",subBillIds);
            logger.info("--------开始调用API接口 CtBotpApiHelper.getSettleLogParam： body = " + body);
            String apiResult = CtBotpApiUtils.post(tarTenantId, tarAccountId, URL_GETSETTLELOG_PARAM, SerializationUtils.toJsonString(body));
            OpenApiResult openApiResult = SerializationUtils.fromJsonString(apiResult, OpenApiResult.class);
            if (!openApiResult.isStatus()){
                logger.info("--------调用API接口失败：ErrorCode = " + openApiResult.getErrorCode() + " ,Message = " + openApiResult.getMessage());
                continue;
            }
            // Each successful reply is cast to a list of maps and appended. The result keeps the
            // groups in the map's iteration order and the rows of each reply in their returned
            // order.
            List<Map<String,Object>> data = (List<Map<String,Object>>)openApiResult.getData();
            result.addAll(data);
        }
        return result;
    }
}
