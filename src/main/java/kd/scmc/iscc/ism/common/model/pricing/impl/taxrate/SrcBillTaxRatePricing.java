/*
 * Sets the tax rate of each settlement entry pair from the tax rate on its source business bill
 * entry. handlePricing checks each pair in turn: a source entry id and entry model must exist, the
 * source bill's entity type must have a configured tax rate field, and that entry must hold a tax
 * rate. A pair that fails a check gets its reason logged through the request's pricing log handler
 * and is skipped. Otherwise setTaxRateAndLog applies the rate and the pair's id is returned.
 */
package kd.scmc.iscc.ism.common.model.pricing.impl.taxrate;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.scmc.iscc.ism.common.model.ISMRequestContext;
import kd.scmc.iscc.ism.common.model.ISMServiceContext;
import kd.scmc.iscc.ism.common.model.log.PricingLogHandler;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillEntriesModel;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillEntryModel;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;

/**
 * @Description 从来源业务单据取税率
 */
public class SrcBillTaxRatePricing extends AbstractTaxRatePricing {

    public SrcBillTaxRatePricing(ISMServiceContext serviceContext) {
        super(serviceContext);
    }

    @Override
    public Set<Long> handlePricing(String pricingkey, Collection<CoupleSettleBillEntriesModel> models, ISMRequestContext context) {
        // The returned set holds ids only of pairs whose rate was set; each skipped pair has a
        // logged reason instead.
        Set<Long> ids = new HashSet<>(models.size());
        PricingLogHandler logHandler = context.getPricingLogHandler();
        for (CoupleSettleBillEntriesModel model : models) {
            SettleBillEntryModel srcEntryBillModel = model.getSrcBillModel();
            Long srcEntry = (Long) model.getValue("srcbillentryid");
            // A missing entry id and a missing entry model lead to the same failure reason.
            if (CommonUtils.idIsNull(srcEntry) || srcEntryBillModel == null){
                String failReason = ResManager.loadKDString("来源业务单据分录为空。", "BizBillEntryIsNull", "scmc-iscc-ism");
                logHandler.logFailInfo("taxrate", model.getId(), pricingkey, failReason);
                continue;
            }
            SettleBillModel srcbillModel = model.getBillModel().getSrcBillModel();
            // The check reads the entity type of the bill-level source model, so a type with no
            // taxrateid mapping fails every pair under it before any entry value is read.
            boolean configField = isConfigField(srcbillModel.getBillEntityType(), "taxrateid");
            if (!configField){
                String failReason = ResManager.loadKDString("来源业务单据没有配置税率字段。", "BizBillTaxRateKeyNotConfig", "scmc-iscc-ism");
                logHandler.logFailInfo("taxrate", model.getId(), pricingkey, failReason);
                continue;
            }
            DynamicObject taxRateObj = (DynamicObject) srcEntryBillModel.getValue("taxrateid");
            if (CommonUtils.isNull(taxRateObj)) {
                String failReason = ResManager.loadKDString("来源业务单据税率字段值为空。", "BizBillTaxRateIsNull", "scmc-iscc-ism");
                logHandler.logFailInfo("taxrate", model.getId(), pricingkey, failReason);
                continue;
            }
            setTaxRateAndLog(taxRateObj, model, logHandler, pricingkey);
            ids.add(model.getId());
        }
        return ids;
    }
}
