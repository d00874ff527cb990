/*
 * Sets each couple settlement bill's currency from the settlement currency of the source order it
 * refers to through its mainbillentity and mainbillid values. The order is found through
 * PricingCheckUtils with the service context's MainBillAssistant, which is fetched once before the
 * loop and shared by all models. A lookup that throws KDBizException logs the exception message as
 * the failure reason, and an order whose settlecy is null logs a localized reason; in both cases
 * the model is skipped. The ids of models that received a currency are returned.
 */
package kd.scmc.iscc.ism.common.model.pricing.impl.currency;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.scmc.iscc.ism.common.model.ISMRequestContext;
import kd.scmc.iscc.ism.common.model.ISMServiceContext;
import kd.scmc.iscc.ism.common.model.assist.MainBillAssistant;
import kd.scmc.iscc.ism.common.model.log.PricingLogHandler;
import kd.scmc.iscc.ism.common.utils.PricingCheckUtils;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillsModel;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;

/**
 * @Description 来源订单币别
 */
public class SrcOrderCurrencyPricing extends AbstractCurrencyPricing {
    public SrcOrderCurrencyPricing(ISMServiceContext serviceContext) {
        super(serviceContext);
    }

    @Override
    public Set<Long> handlePricing(String pricingkey, Collection<CoupleSettleBillsModel> models, ISMRequestContext context) {
        Set<Long> ids = new HashSet<Long>(models.size());
        PricingLogHandler logHandler = context.getPricingLogHandler();
        MainBillAssistant billAssistant = this.getServiceContext().getBillAssistant();
        for (CoupleSettleBillsModel model : models) {
            String mainbillentity = (String) model.getValue("mainbillentity");
            Long mainBillId = (Long) model.getValue("mainbillid");
            SettleBillModel mainBillObj = null;
            // A KDBizException fails only this model; other exception types propagate out of the
            // method.
            try{
                mainBillObj = PricingCheckUtils.getSourceOrder(billAssistant, mainbillentity, mainBillId);
            }catch (KDBizException e){
                logFailInfo(logHandler, model.getId(), pricingkey, e.getMessage());
                continue;
            }
            DynamicObject orderCurrency = (DynamicObject) mainBillObj.getValue("settlecy");
            if(orderCurrency == null){
                String failReason = ResManager.loadKDString("来源订单单据结算币别字段值为空。", "SrcOrderCurrencyIsNull", "scmc-iscc-ism");
                logFailInfo(logHandler, model.getId(), pricingkey, failReason);
                continue;
            }
            setCurrencyAndLog(orderCurrency, model, logHandler, pricingkey);
            ids.add(model.getId());
        }
        return ids;
    }
}
