/*
 * Resolves settlement documents from settlement logs or execution sequences into loaded bill
 * objects. The log-based methods read each log's source bill id and entries, group the settlement
 * bill ids by bill entity number so each entity is queried once, then backfill the loaded bills
 * into a source id to settle-bill map. getBillInfosByBillExecSeq instead splits bill ids into
 * local ones, grouped by entity, and cross-tenant ones, grouped by a tenant-account-entity key
 * built by buildValue and split again before querying. Bills that the queries do not return stay
 * mapped to null or are absent.
 */
package kd.scmc.iscc.ism.business.helper;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.trace.TraceSpan;
import kd.bos.trace.Tracer;
import kd.scmc.iscc.ism.common.model.entity.BillExecSequence;
import kd.scmc.iscc.ism.common.model.entity.BillExecuteInfo;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;

/**
 * <pre>
 * 功能描述: 跨组织业务流程帮助类
 * </pre>
 */
public class InterOrgBizHelper {

    private static final Log log = LogFactory.getLog(InterOrgBizHelper.class.getName());

    /**
     * billtype is ignored and the call goes straight to the source-bill lookup, so the result also
     * holds null for ids without a log.
     */
    @Deprecated
    public static Map<Long, Map<Long, DynamicObject>> getBillSettleLogInfo(String billtype,List<Long> billIds){
        return getBillSettleLogInfoBySrcBillIds(billIds);
   }


    /**
     * <pre>
     * 根据【结算日志id】获取结算单据。
     * 1. key为原始单据id
     * 2. value为结算单据id与结算单据的映射。
     * </pre>
     */
    public static Map<Long, Map<Long, DynamicObject>> getBillSettleLogInfoByLogIds(Collection<Long> logIds) {
        // Logs are chosen by their own id here, yet the returned map is still keyed by each log's
        // sourceid, not by the log id.
        DynamicObject[] successLogs = SettleLogHelper.getSimpleLogInfo(new QFilter("id", QCP.in, logIds));
        return getBillInfoMapBySettleLog(successLogs);
    }

    /**
     * <pre>
     * 根据【结算原始单】获取结算单据。
     * 1. key为原始单据id
     * 2. value为结算单据id与结算单据的映射，无结算日志时为null。
     * </pre>
     */
    @Deprecated
    public static Map<Long, Map<Long, DynamicObject>> getBillSettleLogInfoBySrcBillIds(Collection<Long> billIds) {

        // Every requested id gets a key, so callers can tell a bill with no settlement log (null
        // value) from an id that was never asked for (missing key).
        Map<Long, Map<Long, DynamicObject>> settleLogInfos = new HashMap<>(billIds.size());
        // The trace span is closed when the block exits, including when the log query throws.
        try (TraceSpan trace = Tracer.create("InterOrgBizHelper", "getBillSettleLogInfoBySrcBillIds(billIds)");) {
            // 查询结算日志 此处查询为简单查询 数据库查询日志与结算信息
            for (Long billId : billIds) {
                // Placeholder nulls are written first and putAll below replaces them only for
                // source ids that have logs, e.g. input [100, 200] with logs only for 100 gives
                // {100: {...}, 200: null}.
                settleLogInfos.put(billId, null);
            }
            DynamicObject[] successLogs = SettleLogHelper.getSimpleLogInfo(new QFilter("sourceid", QCP.in, billIds));
            Map<Long, Map<Long, DynamicObject>> logInfoMaps = getBillInfoMapBySettleLog(successLogs);
            settleLogInfos.putAll(logInfoMaps);
        }
        return settleLogInfos;
    }

    /**
     * <pre>
     * 根据结算日志获取结算单据
     * 	1. key:原始单据id
     * 	2. value:结算单据id与结算单据的映射
     * </pre>
     */
    private static Map<Long, Map<Long, DynamicObject>> getBillInfoMapBySettleLog(DynamicObject... settleLogs) {
        Map<Long, Map<Long, DynamicObject>> settleLogInfos = new HashMap<>(64);
        // With no logs the result is an empty map, never null.
        if (CommonUtils.arrayIsEmpty(settleLogs)) {
            return settleLogInfos;
        }
        // 0. 获取日志分录的单据id
        // 0.1 缓存目标id和日志信息的关系，以便回填对应日志
        Map<String, List<Long>> billEntityToSettleBill = new HashMap<>(64);
        // Settlement bill ids are collected per bill entity number so each entity is queried once
        // rather than once per log entry.
        for (DynamicObject logInfo : settleLogs) {
            // 0.1.1 日志信息
            Long billId = logInfo.getLong("sourceid");
            // 0.1.2 日志分录
            DynamicObjectCollection logEntries = logInfo.getDynamicObjectCollection("entryentity");
            // 0.1.3 创建目标id-日志信息的map
            Map<Long, DynamicObject> billInfos = CommonUtils.mapGetLinkedMapValue(settleLogInfos, billId);
            for (DynamicObject logEntry : logEntries) {
                long settleBillId = logEntry.getLong("settlebillid");
                String billentity = logEntry.getDynamicObject("settlebilltype").getString("number");
                List<Long> entityBillIds = CommonUtils.mapGetListValue(billEntityToSettleBill, billentity);
                entityBillIds.add(settleBillId);
                // Null only reserves the slot; the bill object is set in the backfill loop.
                billInfos.put(settleBillId, null);
            }
        }
        // 单据缓存
        Map<Long, DynamicObject> queriedBills = new HashMap<>(64);
        // Example: a log for source 100 with entries 11 (type A) and 12 (type B) yields {A:[11],
        // B:[12]}, two queries, and finally {100: {11: billA, 12: billB}}.
        for (Entry<String, List<Long>> settleBillEntry : billEntityToSettleBill.entrySet()) {
            String entityName = settleBillEntry.getKey();
            // 目标id
            DynamicObject[] billObjs = BillBusinessHelper.getSimpleBillInfo(entityName, settleBillEntry.getValue());
            for (DynamicObject billObj : billObjs) {
                // Keyed by primary key so the backfill can find each bill by the settlement bill
                // id stored in the log entry.
                queriedBills.put(DynamicObjectUtil.getPkValue(billObj), billObj);
            }
        }
        // 回填目标单据数据
        for (Map<Long, DynamicObject> allObj : settleLogInfos.values()) {
            for (Entry<Long, DynamicObject> obj : allObj.entrySet()) {
                // Settlement bills the query did not return end with a null value; setValue
                // changes the entry in place without reinserting keys.
                obj.setValue(queriedBills.get(obj.getKey()));
            }
        }
        return settleLogInfos;
    }

    /**
     * <pre>
     * 根据【执行序列】查询单据
     * 1、包括跨租户查询单据数据
     * </pre>
     */
    public static Map<Long, DynamicObject> getBillInfosByBillExecSeq(Collection<BillExecSequence> billExecSeqs) {
        // Null or empty input returns a new empty map.
        if (CommonUtils.collectionIsEmpty(billExecSeqs)) {
            return new HashMap<>(0);
        }
        // 0. 获取执行序列的单据id
        // 0.1 缓存单据类型和单据id的关系，以便提高查询效率
        Map<String, List<Long>> billEntityToSettleBill = new HashMap<>(64);
        Map<String, Set<Long>> ctBillKeyToSettleBill = new HashMap<>(64);
        for (BillExecSequence billExecSeq : billExecSeqs) {
            List<BillExecuteInfo> billExecuteInfos = billExecSeq.getAllExecSequence();
            for (BillExecuteInfo billExecuteInfo : billExecuteInfos) {
                long settleBillId = billExecuteInfo.getBillId();
                String billentity = billExecuteInfo.getBillEntityType();
                // Cross-tenant bills are grouped by tenant, account and entity, since each such
                // group is fetched by its own cross-tenant query; local bills are grouped by
                // entity only.
                if(billExecuteInfo.isAcrossTenant()){
                    // 组装参数，租户-账套-实体编码，查询单据
                    String key = buildValue(billExecuteInfo.getTenantId(),billExecuteInfo.getAccountId(),billentity);
                    // A set, so the same bill id appearing in several sequences is queried once.
                    Set<Long> settleBillIds = ctBillKeyToSettleBill.computeIfAbsent(key,k -> new HashSet<>(16));
                    settleBillIds.add(settleBillId);
                }else {
                    // 单组织
                    List<Long> entityBillIds = CommonUtils.mapGetListValue(billEntityToSettleBill, billentity);
                    entityBillIds.add(settleBillId);
                }
            }
        }
        // 单据缓存
        Map<Long, DynamicObject> queriedBills = new HashMap<>(64);
        // 1. 处理单组织参数
        for (Entry<String, List<Long>> settleBillEntry : billEntityToSettleBill.entrySet()) {
            String entityName = settleBillEntry.getKey();
            // 目标id
            DynamicObject[] billObjs = BillBusinessHelper.getSimpleBillInfo(entityName, settleBillEntry.getValue());
            for (DynamicObject billObj : billObjs) {
                queriedBills.put(DynamicObjectUtil.getPkValue(billObj), billObj);
            }
        }
        // 2. 处理跨租户参数
        for(Entry<String, Set<Long>> settleBill: ctBillKeyToSettleBill.entrySet()){
            // The key is split back on '-'; if tenant id, account id or entity number contains
            // '-', the length is not 3 and the group is logged and skipped, so its bills are
            // absent from the result.
            String[] params = settleBill.getKey().split("-");
            Set<Long> billIds = settleBill.getValue();
            if(params.length != 3){
                log.info("跨租户查询单据参数错误：" + settleBill.getValue());
                continue;
            }
            Map<Long, DynamicObject> billObjs = BillBusinessHelper.getCtSimpleBillInfo(params[0],params[1],params[2],billIds);
            // A null or empty answer from the cross-tenant query adds nothing.
            if(billObjs != null && !billObjs.isEmpty()){
                queriedBills.putAll(billObjs);
            }
        }
        return queriedBills;
    }

    /**
     * <p>拼接多个字符串，使用"-"连接</p>
     * @param strings 需要组合的字符串
     * @return 拼接后的字符串
     */
    private static String buildValue(String... strings){
        // Joins with '-' between values only, e.g. ("t1", "a2", "im_purinbill") gives
        // "t1-a2-im_purinbill"; a null value is appended as the text "null".
        StringBuilder sb = new StringBuilder();
        for (String str : strings) {
            if(sb.length() > 0){
                sb.append("-");
            }
            sb.append(str);
        }
        return sb.toString();
    }
}
