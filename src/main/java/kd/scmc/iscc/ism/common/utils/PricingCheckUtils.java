/*
 * Resolves a configured source bill, and one of its entries, for settlement checks through
 * MainBillAssistant. Each failing check throws a KDBizException with a localized message.
 * getSourceOrderEntry checks the entry id and then delegates to getSourceOrder. getSourceOrder
 * checks the bill id, then whether the entity is configured, then whether the bill exists.
 */
package kd.scmc.iscc.ism.common.utils;

import kd.bos.exception.KDBizException;
import kd.scmc.iscc.ism.common.model.assist.MainBillAssistant;
import kd.scmc.iscc.ism.lang.PricingLang;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillEntryModel;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;

/**
 * @Description 结算校验工具类
 */
public class PricingCheckUtils {

    /**
     * 获取二开配置的来源单据 源单信息
     *
     * @param billAssist
     * @param mainbillentity
     * @param mainBillId
     * @param mainEntryId
     * @return 源单信息
     */
    public static SettleBillEntryModel getSourceOrderEntry(MainBillAssistant billAssist, String mainbillentity,
                                                           Long mainBillId, Long mainEntryId) throws KDBizException {
        // The entry id is checked before the bill is loaded, so a missing entry id is reported
        // even when the bill id is also missing.
        if (CommonUtils.idIsNull(mainEntryId)) {
            throw new KDBizException(PricingLang.noSrcOrderEntry());
        }
        SettleBillModel mainBillObj = getSourceOrder(billAssist, mainbillentity, mainBillId);
        // A null result means the loaded bill has no entry with this id.
        SettleBillEntryModel mainEntryModel = mainBillObj.getEntryModel(mainEntryId);
        if (mainEntryModel == null) {
            throw new KDBizException(PricingLang.srcOrderEntryIsNotExist());
        }
        return mainEntryModel;
    }

    /**
     * 获取来源单据
     * @param billAssist
     * @param mainbillentity
     * @param mainBillId
     * @return
     * @throws KDBizException
     */
    public static SettleBillModel getSourceOrder(MainBillAssistant billAssist, String mainbillentity,
                                                 Long mainBillId) throws KDBizException {
        if (CommonUtils.idIsNull(mainBillId)) {
            throw new KDBizException(PricingLang.noSrcOrder());
        }
        // The entity must appear in the assistant's bill configuration; otherwise the bill is not
        // loaded at all.
        if (!billAssist.getBillCfg().getBillEntitys().contains(mainbillentity)) {
            throw new KDBizException(PricingLang.srcOrderNoConfigSettleMap(mainbillentity));
        }
        // A null result means no bill with this id was found for the entity.
        SettleBillModel mainBillObj = billAssist.getMainBillObj(mainbillentity, mainBillId);
        if (mainBillObj == null) {
            throw new KDBizException(PricingLang.srcOrderIsNotExist());
        }
        return mainBillObj;
    }


}
