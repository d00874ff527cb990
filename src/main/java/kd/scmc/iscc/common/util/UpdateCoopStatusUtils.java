package kd.scmc.iscc.common.util;

import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 源单协同状态更新工具
 * <p>
 * Writes the coop status (协同状态) of source business bills into their field "coopstatus", one
 * load and one save per status and bill entity type. Status values: A not settled / nothing to
 * generate, B generating, C settled, D settlement failed or incomplete.
 * </p>
 */
public class UpdateCoopStatusUtils {

    private static final Log logger = LogFactory.getLog(UpdateCoopStatusUtils.class);

    /** 协同状态字段 */
    private static final String COOP_STATUS = "coopstatus";

    private UpdateCoopStatusUtils() {
    }

    /**
     * 根据单据类型和单据Id批量更新单据协同状态
     *
     * @param bills      key: 单据实体编码, value: 单据ID
     * @param coopStatus 协同状态
     */
    public static void batchUpdateCoopStatus(Map<String, Set<Long>> bills, String coopStatus) {
        if (bills == null || bills.isEmpty()) {
            return;
        }
        for (Map.Entry<String, Set<Long>> entityBills : bills.entrySet()) {
            updateCoopStatus(entityBills.getKey(), entityBills.getValue(), coopStatus);
        }
    }

    /**
     * 按协同状态分组批量更新单据协同状态
     *
     * @param statusToBills key: 协同状态, value: (单据实体编码, 单据ID)
     */
    public static void batchUpdateCoopStatus(Map<String, Map<String, Set<Long>>> statusToBills) {
        if (statusToBills == null || statusToBills.isEmpty()) {
            return;
        }
        for (Map.Entry<String, Map<String, Set<Long>>> statusBills : statusToBills.entrySet()) {
            batchUpdateCoopStatus(statusBills.getValue(), statusBills.getKey());
        }
    }

    /**
     * A bill entity without the coop status field is skipped and logged, so bill types that do
     * not take part in coordination are left unchanged.
     */
    private static void updateCoopStatus(String entityNumber, Set<Long> billIds, String coopStatus) {
        if (entityNumber == null || entityNumber.isEmpty() || billIds == null || billIds.isEmpty()) {
            return;
        }
        MainEntityType entityType = EntityMetadataCache.getDataEntityType(entityNumber);
        if (entityType == null || entityType.findProperty(COOP_STATUS) == null) {
            logger.info(String.format("单据【%s】没有协同状态字段，不更新协同状态。", entityNumber));
            return;
        }
        DynamicObject[] billObjs = BusinessDataServiceHelper.load(entityNumber, COOP_STATUS,
                new QFilter("id", "in", billIds).toArray());
        if (billObjs == null || billObjs.length == 0) {
            return;
        }
        for (DynamicObject billObj : billObjs) {
            billObj.set(COOP_STATUS, coopStatus);
        }
        SaveServiceHelper.save(billObjs);
        logger.info(String.format("更新单据【%s】协同状态为【%s】：%s", entityNumber, coopStatus, billIds));
    }
}
