/*
 * Sets each settlement entry pair's tax rate from the entry of its source order. For each pair it
 * reads the main bill entity, bill id and entry id, and asks PricingCheckUtils, with the service
 * context's bill assistant, for the source order entry. Any exception from that lookup is logged
 * as the pair's failure reason and the pair is skipped, as is a null tax rate on the order entry.
 * Otherwise setTaxRateAndLog applies the rate and the pair's id joins the returned set.
 */
package kd.scmc.iscc.ism.common.model.pricing.impl.taxrate;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.scmc.iscc.ism.common.model.ISMRequestContext;
import kd.scmc.iscc.ism.common.model.ISMServiceContext;
import kd.scmc.iscc.ism.common.model.assist.MainBillAssistant;
import kd.scmc.iscc.ism.common.model.log.PricingLogHandler;
import kd.scmc.iscc.ism.common.utils.PricingCheckUtils;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillEntriesModel;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillEntryModel;

/**
 * @Description 从来源订单取税率
 */
public class SrcOrderTaxRatePricing extends AbstractTaxRatePricing {

    public SrcOrderTaxRatePricing(ISMServiceContext serviceContext) {
        super(serviceContext);
    }

    @Override
    public Set<Long> handlePricing(String pricingkey, Collection<CoupleSettleBillEntriesModel> models, ISMRequestContext context) {
        Set<Long> ids = new HashSet<>(models.size());
        PricingLogHandler logHandler = context.getPricingLogHandler();
        // The assistant is fetched once and shared by every lookup in the loop.
        MainBillAssistant billAssistant = getServiceContext().getBillAssistant();
        for (CoupleSettleBillEntriesModel model : models) {
            String mainbillentity = (String) model.getValue("mainbillentity");
            Long mainBillId = (Long) model.getValue("mainbillid");
            Long mainEntryId = (Long) model.getValue("mainbillentryid");
            SettleBillEntryModel sourceOrderEntry = null;
            try {
                sourceOrderEntry = PricingCheckUtils.getSourceOrderEntry(billAssistant, mainbillentity, mainBillId, mainEntryId);
            } catch (Exception e) {
                // The exception's own message becomes the logged reason, not a fixed resource
                // string.
                logFailInfo(logHandler, model.getId(), pricingkey, e.getMessage());
                continue;
            }
            DynamicObject orderTaxRate = (DynamicObject) sourceOrderEntry.getValue("taxrateid");
            // A null rate is tested with a plain null check, not CommonUtils.isNull.
            if (orderTaxRate == null){
                String failReason = ResManager.loadKDString("来源订单单据税率字段值为空。", "SrcOrderTaxrateIsNull", "scmc-iscc-ism");
                logFailInfo(logHandler, model.getId(), pricingkey, failReason);
                continue;
            }
            setTaxRateAndLog(orderTaxRate, model, logHandler, pricingkey);
            ids.add(model.getId());
        }
        return ids;
    }

}
