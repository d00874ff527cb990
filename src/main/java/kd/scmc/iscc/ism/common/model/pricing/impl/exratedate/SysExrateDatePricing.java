/*
 * Sets every couple settlement bill's exchange-rate date from the current system time, shifted per
 * bill by the day count that getNDay returns, and logs the shifted date as success. No model can
 * fail here, so the returned set holds the id of each model passed in.
 */
package kd.scmc.iscc.ism.common.model.pricing.impl.exratedate;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import kd.scmc.iscc.ism.common.model.ISMRequestContext;
import kd.scmc.iscc.ism.common.model.ISMServiceContext;
import kd.scmc.iscc.ism.common.model.log.PricingLogHandler;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillsModel;

/**
 * @Description 系统当前日期
 */
public class SysExrateDatePricing extends AbstractExrateDatePricing {
    public SysExrateDatePricing(ISMServiceContext serviceContext) {
        super(serviceContext);
    }

    @Override
    public Set<Long> handlePricing(String pricingkey, Collection<CoupleSettleBillsModel> models, ISMRequestContext context) {
        PricingLogHandler logHandler = context.getPricingLogHandler();
        // Read once so that all models in one call start from the same instant.
        Date sysDate = new Date();
        Set<Long> ids = new HashSet<Long>(models.size());
        for (CoupleSettleBillsModel model : models) {
            int n = getNDay(model);
            Date rateDate = getExRateDate(sysDate, n);
            model.setExRateDate(rateDate);
            ids.add(model.getId());
            logHandler.logSuccessInfo("exrate", model.getId(), pricingkey, rateDate);
        }
        return ids;
    }
}
