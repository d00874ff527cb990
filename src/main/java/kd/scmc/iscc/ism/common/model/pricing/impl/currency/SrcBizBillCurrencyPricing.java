/*
 * Sets each couple settlement bill's currency from the settlement-currency field of its source
 * business bill. For every model, handlePricing checks in order that a source bill id and a source
 * bill model exist, that the source bill's entity type configures the settlecy field, and that the
 * field holds a value. The first failed check logs a localized reason through the shared
 * PricingLogHandler and moves on to the next model. Models that pass get the currency through
 * setCurrencyAndLog, and their ids are returned so the caller knows which bills this rule priced.
 */
package kd.scmc.iscc.ism.common.model.pricing.impl.currency;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.scmc.iscc.ism.common.model.ISMRequestContext;
import kd.scmc.iscc.ism.common.model.ISMServiceContext;
import kd.scmc.iscc.ism.common.model.log.PricingLogHandler;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillsModel;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;

/**
 * @Description 源业务单据结算币别
 */
public class SrcBizBillCurrencyPricing extends AbstractCurrencyPricing {
    public SrcBizBillCurrencyPricing(ISMServiceContext serviceContext) {
        super(serviceContext);
    }

    /**
     * Returns only the ids of models whose currency was set; an empty collection yields an empty
     * set.
     */
    @Override
    public Set<Long> handlePricing(String pricingkey, Collection<CoupleSettleBillsModel> models, ISMRequestContext context) {
        Set<Long> ids = new HashSet<Long>(models.size());
        PricingLogHandler logHandler = context.getPricingLogHandler();
        for (CoupleSettleBillsModel model : models) {
            long billId = model.getId();
            SettleBillModel srcBillObj = model.getSrcBillModel();
            Long srcBillId = (Long) model.getValue("srcbillid");
            if (CommonUtils.idIsNull(srcBillId) || srcBillObj == null) {
                String failReason = ResManager.loadKDString("来源业务单据不存在。", "BizBillNotExist", "scmc-iscc-ism");
                logFailInfo(logHandler, billId, pricingkey, failReason);
                continue;
            }
            // The configuration check runs before settlecy is read, so a bill type that lacks the
            // field is reported as unconfigured rather than as empty.
            if(!isConfigField(srcBillObj.getBillEntityType(), "settlecy")){
                String failReason = ResManager.loadKDString("来源业务单据没有配置结算币别字段。", "BizBillCurrencyKeyNotConfig", "scmc-iscc-ism");
                logFailInfo(logHandler, billId, pricingkey, failReason);
                continue;
            }
            DynamicObject currency = (DynamicObject) srcBillObj.getValue("settlecy");
            if(CommonUtils.isNull(currency)){
                String failReason = ResManager.loadKDString("来源业务单据结算币别字段值为空。", "BizBillCurrencyIsNull", "scmc-iscc-ism");
                logFailInfo(logHandler, billId, pricingkey, failReason);
                continue;
            }
            // Writes the currency onto the model and records success; the id is added only after
            // this step.
            setCurrencyAndLog(currency, model, logHandler, pricingkey);
            ids.add(billId);
        }
        return ids;
    }
}
