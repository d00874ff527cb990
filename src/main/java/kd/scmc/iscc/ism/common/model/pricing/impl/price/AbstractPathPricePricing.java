/*
 * Prices couple settlement entries along a settlement path by linking each entry to the matching
 * entry of a preceding couple bill. getPrePriceModel finds the source entry and reads the data log
 * of its source bill from the request context's log map. It then asks the subclass for the
 * preceding bill id through getPreBillId and scans the context's supply-demand bills for one that
 * contains that id. Each pair found is registered in the context's path price holder. The entry
 * itself is marked as priced with zero tax price, zero price and currency id 0.
 */
package kd.scmc.iscc.ism.common.model.pricing.impl.price;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.scmc.iscc.ism.common.model.ISMRequestContext;
import kd.scmc.iscc.ism.common.model.ISMServiceContext;
import kd.scmc.iscc.ism.common.model.log.PricingLogHandler;
import kd.scmc.iscc.ism.common.model.log.SettleLogHandler;
import kd.scmc.iscc.ism.lang.PricingLang;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillEntriesModel;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillsModel;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillEntryModel;

public abstract class AbstractPathPricePricing extends AbstractPricePricing {
    public AbstractPathPricePricing(ISMServiceContext serviceContext) {
        super(serviceContext);
    }

    @Override
    public Set<Long> handlePricing(String pricingkey, Collection<CoupleSettleBillEntriesModel> models, ISMRequestContext context) {
        Set<Long> ids = new HashSet<Long>(16);
        for (CoupleSettleBillEntriesModel cpEntryModel : models) {
            // A null result means the failure was already logged inside getPrePriceModel, so the
            // entry is simply skipped.
            CoupleSettleBillEntriesModel preCpBillModel = getPrePriceModel(pricingkey, context, cpEntryModel);
            if (preCpBillModel == null) {
                continue;
            }
            context.getPathPrice().add(preCpBillModel, cpEntryModel);
            setPriceAndLog(BigDecimal.ZERO, BigDecimal.ZERO, 0L, cpEntryModel,
                    context.getPricingLogHandler(), pricingkey);
            ids.add(cpEntryModel.getId());
        }
        return ids;
    }

    /**
     * Returns the entry of the preceding couple bill that shares this entry's source entry id.
     * Otherwise it returns null after logging one of three reasons: no source entry, no preceding
     * bill id, or no loaded bill containing that id.
     */
    protected CoupleSettleBillEntriesModel getPrePriceModel(String pricingkey, ISMRequestContext context, CoupleSettleBillEntriesModel cpEntryModel) {
        PricingLogHandler logHandler = context.getPricingLogHandler();
        SettleBillEntryModel srcEntryModel = cpEntryModel.getSrcBillModel();
        if (srcEntryModel == null) {
            logFailInfo(logHandler, cpEntryModel.getId(), pricingkey,
                    PricingLang.noSrcEntry());
            return null;
        }
        long srcBillId = srcEntryModel.getBillModel().getId();
        SettleLogHandler settleLogHandler = context.getAllLogs().get(srcBillId);
        DynamicObjectCollection dataLogInfo = settleLogHandler.getDataLogInfo();
        Long preBillId = getPreBillId(cpEntryModel, dataLogInfo);
        if (preBillId == null) {
            logFailInfo(logHandler, cpEntryModel.getId(), pricingkey, getFailReason());
            return null;
        }
        for (CoupleSettleBillsModel cpModel : context.getSupDemBillInfos()) {
            if (cpModel.isContain(preBillId)) {
                return cpModel.getEntryBySrcEntryId(srcEntryModel.getId());
            }
        }
        logFailInfo(logHandler, cpEntryModel.getId(), pricingkey, PricingLang.preBillNotExist());
        return null;
    }

    /**
     * Failure reason that is logged when getPreBillId returns null.
     */
    protected abstract String getFailReason();

    protected abstract Long getPreBillId(CoupleSettleBillEntriesModel cpEntryModel, DynamicObjectCollection dataLogInfo);
}
