/*
 * Sets each couple settlement bill's exchange-rate date from a date field on its source business
 * bill, with the field named by fieldKey. A missing source bill or a null field value logs a
 * localized failure and skips the model; for the null case, the field key fills the message's %s
 * placeholder. A Date value is shifted by the day count from getNDay through getExRateDate, stored
 * with setExRateDate, and logged as success with the unshifted date. The ids of bills that
 * received a date are returned.
 */
package kd.scmc.iscc.ism.common.model.pricing.impl.exratedate;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.scmc.iscc.ism.common.model.ISMRequestContext;
import kd.scmc.iscc.ism.common.model.ISMServiceContext;
import kd.scmc.iscc.ism.common.model.log.PricingLogHandler;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillsModel;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;

/**
 * @Description 单据字段折算日期
 */
public class BillFieldExrateDatePricing extends AbstractExrateDatePricing {
    /**
     * Key of the source-bill field that is read for every model; it is fixed at construction.
     */
    private String fieldKey;

    public BillFieldExrateDatePricing(ISMServiceContext service, String fieldKey) {
        super(service);
        this.fieldKey = fieldKey;
    }

    @Override
    public Set<Long> handlePricing(String pricingkey, Collection<CoupleSettleBillsModel> models, ISMRequestContext context) {
        PricingLogHandler logHandler = context.getPricingLogHandler();
        Set<Long> ids = new HashSet<>(models.size());
        for (CoupleSettleBillsModel model : models) {
            long billId = model.getId();
            SettleBillModel srcBillObj = model.getSrcBillModel();
            if (srcBillObj == null) {
                String failReason = ResManager.loadKDString("来源业务单据不存在。", "BizBillNotExist",
                        "scmc-iscc-ism");
                logFailInfo(logHandler, billId, pricingkey, failReason);
                continue;
            }
            Object dateObj = srcBillObj.getValue(fieldKey);
            if (dateObj == null) {
                String failReason = ResManager.loadKDString("来源单据没有对应字段数值为空：【%s】",
                        "SourceBillFieldValueIsNull", "scmc-iscc-ism");
                logHandler.logFailInfo("exrate", billId, pricingkey, String.format(failReason, fieldKey));
                continue;
            }
            // A non-null value that is not a Date gets no log entry, and its id is not returned.
            if (dateObj instanceof Date) {
                Date date = (Date) dateObj;
                int n = getNDay(model);
                Date rateDate = getExRateDate(date, n);
                model.setExRateDate(rateDate);
                logHandler.logSuccessInfo("exrate", billId, pricingkey, date);
                ids.add(billId);
            }
        }
        return ids;
    }

}
