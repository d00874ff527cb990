/*
 * Bill utilities for inter-organization settlement. They load a few header fields (id, status,
 * main org, bill number), either for local bills or, through a cross-tenant API, for bills in
 * another tenant's data center. They also fill in a bill's base currency, exchange rate table and
 * rate from its main organization, and delete bills generated earlier in other tenants.
 * Cross-tenant calls go through CtBotpApiUtils.post with JSON bodies, and on failure they log and
 * return null or skip the group instead of throwing. Field names come from bill metadata or from
 * the settlement context's bill field mapping.
 */
package kd.scmc.iscc.ism.business.helper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.scmc.iscc.business.CtBotpApiUtils;
import kd.scmc.iscc.common.consts.CtApiUrlEnum;
import kd.scmc.iscc.ism.common.model.IsmBizContext;
import kd.scmc.iscc.ism.common.model.handler.BillFieldMapCfg;
import kd.scmc.iscc.ism.common.model.mapper.CurrencyAndExRateTableCacheMapper;
import kd.scmc.iscc.ism.common.model.mapper.DynamicObjectCacheMapper;
import kd.scmc.iscc.ism.common.model.mapper.ExRateCacheMapper;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;

/**
 * 单据助手
 */
public class BillBusinessHelper {

    private static final Log log = LogFactory.getLog(BillBusinessHelper.class);

    /**
     * 获取单据状态
     *
     * @param entityToIds 实体和id之间的映射
     * @return
     */
    public static Map<Long, String> getBillStatusInfo(Map<String, Set<Long>> entityToIds) {
        // Keyed by bill id across all entity types, so an id found under two types keeps the
        // status from the entry processed last.
        Map<Long, String> billStatusInfo = new HashMap<>(128);
        for (Map.Entry<String, Set<Long>> entryInfo : entityToIds.entrySet()) {
            DynamicObject[] bills = getSimpleBillInfo(entryInfo.getKey(), entryInfo.getValue());
            for (DynamicObject bill : bills) {
                billStatusInfo.put(DynamicObjectUtil.getPkValue(bill), bill.getString("billstatus"));
            }
        }
        return billStatusInfo;
    }

    /**
     * 获取单据生效状态
     *
     * @param billentityType
     * @param filter
     * @return
     */
    public static DynamicObject[] getSimpleBillInfo(String billentityType, QFilter filter) {
        // The cast requires a bill entity; the select string reads id, then the status, main org
        // and bill number field names taken from its metadata.
        BillEntityType entityType = (BillEntityType)EntityMetadataCache.getDataEntityType(billentityType);
        String selectProps = "id," + entityType.getBillStatus() + "," + entityType.getMainOrg() + "," + entityType.getBillNo();
        return BusinessDataServiceHelper.load(billentityType, selectProps, filter.toArray());
    }

    public static DynamicObject[] getSimpleBillInfo(String billentityType, Collection<Long> billIds) {
        // Matches every bill whose id is in billIds.
        return getSimpleBillInfo(billentityType, new QFilter("id", "in", billIds));
    }


    /**
     * 处理单据的汇率信息默认值
     *
     * @param bill       汇率表单
     * @param bizContext 业务数据实体
     */
    public static void handleBillCurInfo(DynamicObject bill, IsmBizContext bizContext) {
        // A null bill is left alone and nothing is looked up.
        if (bill == null) {
            return;
        }
        DynamicObjectCacheMapper objectMapper = bizContext.getService(DynamicObjectCacheMapper.class);
        CurrencyAndExRateTableCacheMapper currencyAndExrateMapper = bizContext.getService(CurrencyAndExRateTableCacheMapper.class);
        ExRateCacheMapper exRateMapper = bizContext.getService(ExRateCacheMapper.class);
        BillFieldMapCfg billFieldMap = bizContext.getBillFieldMap();
        MainEntityType billentityType = (MainEntityType)bill.getDynamicObjectType();
        String entityType = billentityType.getName();
        Map<String, String> srcBillDataMap = billFieldMap.getSrcBillDataMap(entityType);
        String mainOrgKey = billentityType.getMainOrg();
        String baseCurrencyKey = srcBillDataMap.get("basecurrency");
        String exRateTableKey = srcBillDataMap.get("exratetable");
        String settleCurrencyKey = srcBillDataMap.get("settlecy");
        String exRateDateKey = srcBillDataMap.get("exratedate");
        String exRateKey = srcBillDataMap.get("exchangerate");
        // Base currency, settlement currency, rate, rate date and main org keys are all required
        // or the bill is left unchanged; the exchange rate table key is optional and only decides
        // whether the table itself is written at the end.
        if (StringUtils.isEmpty(baseCurrencyKey) || StringUtils.isEmpty(settleCurrencyKey) || StringUtils.isEmpty(exRateKey)
            || StringUtils.isEmpty(mainOrgKey) || StringUtils.isEmpty(exRateDateKey)) {
            return;
        }
        DynamicObject settleCurrency = bill.getDynamicObject(settleCurrencyKey);
        long settleCurrencyId = DynamicObjectUtil.getPkValue(settleCurrency);
        DynamicObject mainBizOrg = bill.getDynamicObject(billentityType.getMainOrg());
        long mainBizOrgId = DynamicObjectUtil.getPkValue(mainBizOrg);
        // The main organization's base currency and exchange rate table come from the cached
        // mapper; with no entry the bill stays unchanged.
        Map<String, Long> currencyAndExrateTable = currencyAndExrateMapper.get(mainBizOrgId);
        if (CommonUtils.mapIsEmpty(currencyAndExrateTable)) {
            return;
        }
        Long baseCurrencyId = currencyAndExrateTable.get("baseCurrencyID");
        Long exrateTableId = currencyAndExrateTable.get("exchangeRateTableID");
        Date exrateDate = bill.getDate(exRateDateKey);
        // Looks up the rate from settlement currency to base currency in the organization's table
        // for the bill's rate date.
        BigDecimal exRate = exRateMapper.getExRate(exrateTableId, settleCurrencyId, baseCurrencyId, exrateDate);
        bill.set(exRateKey, exRate);
        bill.set(baseCurrencyKey, objectMapper.get("bd_currency", baseCurrencyId));
        if (StringUtils.isNotEmpty(exRateTableKey)) {
            bill.set(exRateTableKey, objectMapper.get("bd_exratetable", exrateTableId));
        }
    }

    /**
     * 获取跨租户组织间结算单据
     * @param tenantId 租户id
     * @param accountId 数据中心id
     * @param entityNumber 单据类型
     * @param billId 单据id
     * @return
     */
    public static Map<Long, DynamicObject> getCtSimpleBillInfo(String tenantId, String accountId, String entityNumber, Set<Long> billId){
        // Builds the same four fields as getSimpleBillInfo from the local metadata of
        // entityNumber, but sends them to the target tenant instead of querying locally.
        BillEntityType entityType = (BillEntityType) EntityMetadataCache.getDataEntityType(entityNumber);
        String mainOrg = entityType.getMainOrg();
        List<String> selectProps = new ArrayList<>();
        selectProps.add("id");
        selectProps.add(entityType.getBillStatus());
        selectProps.add(mainOrg);
        selectProps.add(entityType.getBillNo());

        Map<String, Object> params = new HashMap<>(4);
        params.put("formId", entityNumber);
        params.put("billId", billId);
        params.put("queryFields", selectProps);
        // A null response, a false status or empty data each return null rather than an empty map,
        // so callers must check for null.
        String apiResultStr = CtBotpApiUtils.post(tenantId, accountId, CtApiUrlEnum.GETBILLINFO,
                SerializationUtils.toJsonString(params));
        if (apiResultStr == null){
            log.info("调用接口异常，请查看日志");
            return null;
        }
        Map<String, Object> apiResult = SerializationUtils.fromJsonString(apiResultStr, Map.class);
        if (!((boolean )apiResult.get("status"))) {
            log.info("多租户组织间结算重新结算跨租户查询单据接口调用失败："+apiResult.get("message"));
            return null;
        }
        List<Map<String, Object>> billInfo = (List<Map<String, Object>>)apiResult.get("data");

        if (billInfo.isEmpty()){
            log.info("多租户组织间结算目标租户："+tenantId+"的数据中心："+accountId+"不存在单据类型为："+entityNumber+"，id为："+billId+"的数据");
            return null;
        }
        Map<Long, DynamicObject> result = new HashMap<>(billInfo.size());
        MainEntityType orgEntityType = MetadataServiceHelper.getDataEntityType("bos_org");
        for (Map<String, Object> values : billInfo) {
            // Parsing through toString accepts whatever numeric or string type the JSON
            // deserializer produced for the id.
            Long id = Long.parseLong(values.get("id").toString());
            // One new local object is created per id; repeated rows for the same id overwrite
            // fields on that object.
            DynamicObject bill = result.computeIfAbsent(id, k -> BusinessDataServiceHelper.newDynamicObject(entityNumber));
            for (String key: selectProps) {
                Object value = values.get(key);
                // 接口调用, 无法通过get组织后再拿id的方式赋值, 只能直接构造组织对象来赋值, 但是要注意判断组织是否为空值
                if (mainOrg.equals(key) && value != null){
                    bill.set(key, new DynamicObject(orgEntityType, value));
                }else {
                    bill.set(key, value);
                }
            }
        }
        return result;
    }

    /**
     * 删除跨租户生成的组织间结算单据
     * @param logEntry 跨租户生成单据
     */
    public static Set<String> delCtBill(DynamicObjectCollection logEntry){
        // Groups bill ids by tenant, account and bill type number, so each group is deleted with a
        // single API call.
        Map<String,List<Long>> map = new HashMap<>(logEntry.size());
        for(DynamicObject entry : logEntry){
            String tenantId = entry.getString("tgttenantid");
            String accountId = entry.getString("tgtaccount");
            // Only rows with both a target tenant and an account are cross-tenant; rows with a
            // zero settle bill id or no bill type are skipped as well.
            if(StringUtils.isNotEmpty(tenantId) && StringUtils.isNotEmpty(accountId)){
                Long billId = entry.getLong("settlebillid");
                DynamicObject billTypeObj = entry.getDynamicObject("settlebilltype");
                String billType = billTypeObj == null ? null : billTypeObj.getString("number");
                if(billId != 0L && StringUtils.isNotEmpty(billType)){
                    String key = buildKey(tenantId,accountId,billType);
                    //相同租户相同数据中心相同单据类型集合
                    List<Long> billIds = map.computeIfAbsent(key,k -> new ArrayList<>());
                    billIds.add(billId);
                }
            }
        }
        return callAPI2DeleteCtBill(map);
    }

    /**
     * Key format is tenant#account#billType, for example t1#a1#bill_x; callAPI2DeleteCtBill splits
     * on '#', so none of the parts may contain '#'.
     */
    private static String buildKey(String tenantId, String accountId, String billType){
        StringBuilder key = new StringBuilder();
        key.append(tenantId);
        key.append("#");
        key.append(accountId);
        key.append("#");
        key.append(billType);
        return key.toString();
    }


    /**
     * 调用接口删除单据
     * @param map 多租户单据集合
     * @return 删除成功的id
     */
    private static Set<String> callAPI2DeleteCtBill(Map<String,List<Long>> map){
        // Returns, as strings, the ids reported as deleted. An empty response or a failed API
        // status skips only that group, and per-bill errors are only logged.
        Set<String> successDelIds = new HashSet<>(16);
        StringBuilder errorMsg = new StringBuilder();
        for (Map.Entry<String,List<Long>> entry : map.entrySet()){
            // Per buildKey, keys[0] is the tenant, keys[1] the account and keys[2] the bill type
            // number.
            String keys[] = entry.getKey().split("#");
            Map<String,Object> params = new HashMap<>();
            Map<String,Object> id = new HashMap<>(2);
            // Body shape: {op: delete, billEntity: type, params: {billIds: [...]}}.
            params.put("op","delete");
            params.put("billEntity",keys[2]);
            id.put("billIds",entry.getValue());
            params.put("params",id);
            String body = SerializationUtils.toJsonString(params);
            log.info("跨租户组织间结算生成单据失败，调用接口删除单据，接口参数："+body);
            String postResponse = CtBotpApiUtils.post(keys[0],keys[1],CtApiUrlEnum.URL_EXCUTE_OPERATION,body);
            if (StringUtils.isEmpty(postResponse)){
                log.info("BillBusinessHelper.callAPI2DeleteCtBill调用接口异常");
                continue;
            }
            CustomApiResult openApiResult = SerializationUtils.fromJsonString(postResponse, CustomApiResult.class);
            if (!openApiResult.isStatus()) {
                log.info("GenerateSettleBillAction.delCtBill调用接口失败，失败信息："+openApiResult.getMessage());
                continue;
            }
            // The API's data field holds the operation result as a JSON string, so it is
            // deserialized a second time here.
            OperationResult opResult = SerializationUtils.fromJsonString((String)openApiResult.getData(), OperationResult.class);
            if (opResult != null){
                if (!opResult.isSuccess()){
                    errorMsg.append(opResult.getAllErrorInfo()).append(System.lineSeparator());
                }
                // Successful ids are collected even when the operation as a whole failed, so a
                // partial delete still reports what it removed.
                successDelIds.addAll(opResult.getSuccessPkIds().stream().map(String::valueOf).collect(Collectors.toSet()));
            }

        }
        // Errors from all groups are logged once, after every group has been tried.
        if (errorMsg.length() > 0){
            log.info("执行单据删除失败："+errorMsg);
        }
        return successDelIds;
    }
}
