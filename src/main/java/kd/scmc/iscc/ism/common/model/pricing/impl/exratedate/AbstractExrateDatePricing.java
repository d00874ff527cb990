package kd.scmc.iscc.ism.common.model.pricing.impl.exratedate;

import java.util.Calendar;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.common.consts.config.InterOrgSettleRule;
import kd.scmc.iscc.ism.common.model.ISMServiceContext;
import kd.scmc.iscc.ism.common.model.pricing.impl.AbstractPricing;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillsModel;

/**
 * @Description 汇率日期取值抽象类：按基准日期 + N天取汇率日期
 */
public abstract class AbstractExrateDatePricing extends AbstractPricing<CoupleSettleBillsModel> {

    public AbstractExrateDatePricing(ISMServiceContext serviceContext) {
        super(serviceContext);
    }

    /**
     * Failures are logged under "exrate", the same code the subclasses use for their success
     * logs.
     */
    @Override
    public String getPricingType() {
        return "exrate";
    }

    /**
     * N is the day count (days) on the matched price rule header. No rule, or a rule without that
     * field, gives 0, so the base date is used as it is.
     *
     * @param model 结算单据对
     * @return
     */
    protected int getNDay(CoupleSettleBillsModel model) {
        DynamicObject priceRule = model == null ? null : model.getPriceRuleObj();
        if (priceRule == null
                || priceRule.getDataEntityType().findProperty(InterOrgSettleRule.DAYS) == null) {
            return 0;
        }
        return priceRule.getInt(InterOrgSettleRule.DAYS);
    }

    /**
     * Shifts the base date by n calendar days (a negative n goes back) and keeps its time of day.
     * A null base date stays null.
     *
     * @param baseDate 基准日期
     * @param nDays    天数
     * @return 汇率日期
     */
    protected Date getExRateDate(Date baseDate, int nDays) {
        if (baseDate == null || nDays == 0) {
            return baseDate;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(baseDate);
        calendar.add(Calendar.DAY_OF_MONTH, nDays);
        return calendar.getTime();
    }
}
