package kd.scmc.iscc.ism.business.helper.recalprice.arap;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.scmc.iscc.ism.business.helper.algorithm.TaxAlgorithmForBotp;
import kd.scmc.iscc.ism.business.helper.recalprice.OrderBillAmountReCalHelper;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;

/**
 * <pre>
 * 描述
 * 		财务应付单金额核算类
 * </pre>
 * The finance bill uses the field names of the other bills this module recalculates (entry
 * billentry; header org, currency, settlecurrency, exratetable, exratedate, exchangerate), and its
 * amounts are recalculated by the same tax algorithm; its percent discount type is "PERCENT".
 * Header fields that are not on the bill are skipped.
 */
public class ApBillAmountReCalHelper {
    private static Log logger = LogFactory.getLog(ApBillAmountReCalHelper.class);

    /**
     * 单据体
     */
    private static final String ENTRY = "billentry";

    /**
     * 应付单金额重算：
     * 1、按组织补全缺失的本位币、汇率表；2、汇率为空或为0时按汇率日期取汇率；3、按公式计算金额。
     */
    public static void apBillAmountReCal(DynamicObject bill) {
        if (bill == null) {
            return;
        }
        if (bill.getDataEntityType().findProperty(ENTRY) == null) {
            logger.info("---------------------- apBillAmountReCal : no entry " + ENTRY + " on "
                    + bill.getDataEntityType().getName());
            return;
        }
        DynamicObject settleCurrency = getHeadObject(bill, "settlecurrency"); // 结算币别
        DynamicObject currency = getHeadObject(bill, "currency"); // 本位币
        DynamicObject exRateTable = getHeadObject(bill, "exratetable"); // 汇率表
        // 1、 组织相关信息填充
        DynamicObject org = getHeadObject(bill, "org");
        Long orgId = org == null ? null : DynamicObjectUtil.getPkValue(org);
        if (orgId != null && orgId != 0L) {
            if (currency == null && isHeadField(bill, "currency")) {
                currency = OrderBillAmountReCalHelper.getCurrency(orgId);
                bill.set("currency", currency);
            }
            if (exRateTable == null && isHeadField(bill, "exratetable")) {
                exRateTable = OrderBillAmountReCalHelper.getExRateTable(orgId);
                bill.set("exratetable", exRateTable);
            }
        }

        // 2、获取汇率
        BigDecimal exChangeRate = bill.getBigDecimal("exchangerate");
        if (exChangeRate == null || exChangeRate.compareTo(BigDecimal.ZERO) == 0) {
            Date exRateDate = isHeadField(bill, "exratedate") ? bill.getDate("exratedate") : null;
            if (currency != null && settleCurrency != null && exRateTable != null && exRateDate != null) {
                exChangeRate = OrderBillAmountReCalHelper.getExChangeRate(DynamicObjectUtil.getPkValue(settleCurrency),
                        DynamicObjectUtil.getPkValue(currency), DynamicObjectUtil.getPkValue(exRateTable), exRateDate);
                // A rate the table does not have leaves the bill's rate as it was.
                if (exChangeRate != null) {
                    bill.set("exchangerate", exChangeRate);
                }
            }
        }
        // 3、根据公式计算金额
        new TaxAlgorithmForBotp(bill).reCalFields();
    }

    /**
     * Null when the bill has no such header field or it is empty.
     */
    private static DynamicObject getHeadObject(DynamicObject bill, String key) {
        return isHeadField(bill, key) ? bill.getDynamicObject(key) : null;
    }

    private static boolean isHeadField(DynamicObject bill, String key) {
        IDataEntityProperty property = bill.getDataEntityType().findProperty(key);
        return property != null && property.getParent() != null
                && bill.getDataEntityType().getName().equals(property.getParent().getName());
    }
}
