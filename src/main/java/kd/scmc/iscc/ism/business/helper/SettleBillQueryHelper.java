/*
 * Finds the bills on the same settlement chain as a given bill. It finds a settlement log with
 * createstatus A that lists the bill, loads that log, keeps the entries whose bill type is one of
 * four inventory bill types, queries those bills per type, and returns one map per returned row
 * with bill id, type, settlement path and, when entry ids were given, entry id.
 */
package kd.scmc.iscc.ism.business.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * <pre>
 * 功能描述: 单据查询帮助类
 * </pre>
 */
public class SettleBillQueryHelper {

    /**
     * 根据单据id获取该单据所在的结算链表上的所有单据。
     * 1. 日志生成状态为成功；
     * 2. 默认所有分录；
     * 3. 包括当前传入的单据；
     * 
     * @param id
     * @return
     */
    public static List<Map<String, Object>> getAllSettleBillBySingle(Object id) {
        // Null entry ids mean whole bills are returned, one row per bill.
        return getAllSettleBillBySingle(id, null);
    }

    /**
     * 根据单据获取该单据所在的结算链表上的所有单据。
     * 1. 日志生成状态为成功；
     * 2. 包括当前传入的单据；
     * 3. 包括单据分录
     * 
     * @param id
     *            单据id，为空时返回空列表
     * @param entryids
     *            分录的id
     * @return 单据类型和ID列表
     */
    public static List<Map<String, Object>> getAllSettleBillBySingle(Object id, Set<Object> entryids) {
        // Null, empty or blank ids return an empty list without querying.
        if (id == null || id.toString().trim().length() == 0) {
            return new ArrayList<>(0);
        }
        // 1. 根据单据id获取结算日志
        QFilter filter = new QFilter("entryentity.settlebillid", QCP.equals, id);
        // Only logs with createstatus A count; when none lists the bill an empty list is returned.
        filter.and("createstatus", QCP.equals, "A");
        DynamicObject billsettlelog = QueryServiceHelper.queryOne("iscc_ism_settlelog",
                "id,entryentity.settlebillid,entryentity.settlebilltype", filter.toArray());
        if (billsettlelog == null) {
            return new ArrayList<>(0);
        }
        // 2. 根据结算日志id获取结算日志详细信息
        Object settleLogid = billsettlelog.get("id");
        DynamicObject settlelog = BusinessDataServiceHelper.loadSingle(settleLogid, "iscc_ism_settlelog");
        // 2.1 查询条件
        Boolean isEntry = Boolean.FALSE;
        Set<Object> srcEntryids = new HashSet<>();
        if (entryids != null && entryids.size() > 0) {
            isEntry = Boolean.TRUE;
            // The entry ids are taken to belong to the bill type read from the found log row;
            // their srcbillentryid values become the filter that picks matching entries in the
            // chain's other bills.
            String settlebilltype = billsettlelog.getString("entryentity.settlebilltype");
            DynamicObjectCollection srcbillentries = QueryServiceHelper.query(settlebilltype,
                    "billentry.id,billentry.srcbillentryid", new QFilter("billentry.id", QCP.in, entryids).toArray());
            for (DynamicObject srcBillEntry : srcbillentries) {
                srcEntryids.add(srcBillEntry.get("billentry.srcbillentryid"));
            }
        }
        // 2.2 根据单据id查询单据列表
        Map<String, List<Object>> billTypeToBillmap = new HashMap<>();
        Map<Object, Object> settleBillToPathmap = new HashMap<>();
        DynamicObjectCollection logs = settlelog.getDynamicObjectCollection("entryentity");
        for (DynamicObject log : logs) {
            // If a bill id appears in several log entries, the last entry's settlepath wins.
            settleBillToPathmap.put(log.get("settlebillid"),
                    log.get("settlepath"));
            String billType = log.getDynamicObject("settlebilltype").getString("number");
            Object billid = log.get("settlebillid");
            // Only these four bill types are queried; entries of any other type are left out of
            // the result, the input bill included.
            switch (billType) {
            case "im_saloutbill":
            case "im_purinbill":
            case "im_transinbill":
            case "im_transoutbill":
                if (!billTypeToBillmap.containsKey(billType)) {
                    List<Object> ids = new ArrayList<>();
                    billTypeToBillmap.put(billType, ids);
                }
                billTypeToBillmap.get(billType).add(billid);
                break;
            default:
            }
        }

        List<DynamicObject> bills = new ArrayList<>();
        for (Entry<String, List<Object>> billTypeToBillentry : billTypeToBillmap.entrySet()) {
            String billType = billTypeToBillentry.getKey();
            List<Object> ids = billTypeToBillentry.getValue();
            QFilter billFilter = new QFilter("id", QCP.in, ids);
            // The type is selected as a literal column so each row carries the entity it came
            // from.
            String selectedField = "id,'" + billType + "' as billtype";
            if (isEntry) {
                selectedField = selectedField + ",billentry.id";
                // In entry mode each bill yields one row per entry whose srcbillentryid is in the
                // collected set, e.g. entries made from source entries 7 and 8 give two rows for
                // that bill.
                billFilter.and("billentry.srcbillentryid", QCP.in, srcEntryids);
            }
            bills.addAll(QueryServiceHelper.query(billType, selectedField, billFilter.toArray()));
        }
        // 3. 组装结果
        if (bills.size() == 0) {
            return new ArrayList<>(0);
        }
        List<Map<String, Object>> result = new ArrayList<>(bills.size());
        for (DynamicObject bill : bills) {
            Map<String, Object> map = new HashMap<>();
            Object billid = bill.get("id");
            map.put("settlebillid", billid);
            map.put("settlebilltype", bill.get("billtype"));
            // settlepath is looked up by bill id and is null when the log held no path for it.
            map.put("settlepath", settleBillToPathmap.get(billid));
            if (isEntry) {
                map.put("settlebillentryid", bill.get("billentry.id"));
            }
            result.add(map);
        }
        return result;
    }
}
