package kd.scmc.iscc.ism.business.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.iscc.ism.common.consts.config.SettleLogConsts;

/**
 * 结算日志查询帮助类
 */
public class SettleLogHelper {

    /**
     * 结算日志完整字段，供 SettleLogHandler.load 重建执行序列及后续更新日志使用
     */
    private static final String FULL_LOG_FIELDS = "id, sourceid, sourcenum, sourcetype, tenantid, account, "
            + "createstatus, createdate, editdate, shouldcount, actualcount, billfailcause, biztraceno, "
            + "entryentity.id, entryentity.seq, entryentity.settlebillid, entryentity.settlebillno, "
            + "entryentity.settlebilltype, entryentity.iscreat, entryentity.billstatus, entryentity.failcause, "
            + "entryentity.groupkey, entryentity.groupnumber, entryentity.relationtype, entryentity.bizflow, "
            + "entryentity.botpid, entryentity.tenantbotpid, entryentity.tgttenantid, entryentity.tgtaccount, "
            + "entryentity.settlerelation, entryentity.settlepath, entryentity.settlepathtext, "
            + "entryentity.esupsettleorg, entryentity.edemandorg, entryentity.supsettleorg, "
            + "entryentity.oppositeorg, entryentity.settledate";

    /**
     * 结算日志简单字段：源单与生成的结算单
     */
    private static final String SIMPLE_LOG_FIELDS = "id, sourceid, createstatus, entryentity.settlebillid, "
            + "entryentity.settlebilltype";

    private SettleLogHelper() {
    }

    /**
     * 根据源单ID获取完整的结算日志
     * <p>
     * Returns the logs of the given source bills ordered by creation date, oldest first, so that a
     * caller keying them by source id keeps the latest log. An empty or null id collection gives
     * an empty array without a query.
     * </p>
     */
    public static DynamicObject[] getLogInfoBySrcIds(Collection<Long> sourceBillIds) {
        if (sourceBillIds == null || sourceBillIds.isEmpty()) {
            return new DynamicObject[0];
        }
        DynamicObject[] logs = BusinessDataServiceHelper.load(SettleLogConsts.DT, FULL_LOG_FIELDS,
                new QFilter(SettleLogConsts.SOURCEBILL_ID, QCP.in, sourceBillIds).toArray());
        if (logs == null) {
            return new DynamicObject[0];
        }
        List<DynamicObject> sortedLogs = new ArrayList<>(Arrays.asList(logs));
        sortedLogs.sort(new Comparator<DynamicObject>() {
            @Override
            public int compare(DynamicObject log1, DynamicObject log2) {
                return compareDate(log1.getDate(SettleLogConsts.CREATE_DATE), log2.getDate(SettleLogConsts.CREATE_DATE));
            }
        });
        return sortedLogs.toArray(new DynamicObject[sortedLogs.size()]);
    }

    /**
     * 根据日志ID获取完整的结算日志
     * <p>
     * An empty or null id collection gives an empty array without a query.
     * </p>
     */
    public static DynamicObject[] getLogInfoByIds(Collection<Long> logIds) {
        if (logIds == null || logIds.isEmpty()) {
            return new DynamicObject[0];
        }
        DynamicObject[] logs = BusinessDataServiceHelper.load(SettleLogConsts.DT, FULL_LOG_FIELDS,
                new QFilter(SettleLogConsts.ID, QCP.in, logIds).toArray());
        return logs == null ? new DynamicObject[0] : logs;
    }

    /**
     * 简单查询结算日志：源单与结算单信息
     * <p>
     * Only logs that generated settle bills are returned (createstatus A all generated, E all
     * saved, B partly generated); the given filter is added to that condition. Each log carries
     * sourceid and the entry fields settlebillid and settlebilltype.
     * </p>
     */
    public static DynamicObject[] getSimpleLogInfo(QFilter filter) {
        QFilter statusFilter = new QFilter(SettleLogConsts.CREATE_STATUS, QCP.in,
                SettleLogConsts.ALREADY_GENERATE_STATUS);
        QFilter[] filters = filter == null ? statusFilter.toArray() : new QFilter[] {filter, statusFilter};
        DynamicObject[] logs = BusinessDataServiceHelper.load(SettleLogConsts.DT, SIMPLE_LOG_FIELDS, filters);
        return logs == null ? new DynamicObject[0] : logs;
    }

    /**
     * Null dates sort first.
     */
    private static int compareDate(Date date1, Date date2) {
        if (date1 == null) {
            return date2 == null ? 0 : -1;
        }
        if (date2 == null) {
            return 1;
        }
        return date1.compareTo(date2);
    }
}
