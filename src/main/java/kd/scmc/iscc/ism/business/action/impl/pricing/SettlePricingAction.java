/*
 * Fills in pricing values for the coupled settlement bills and their entries by running level
 * models in a fixed order. Exchange rate and then currency run on the bill pairs. preSetCurrency
 * then copies each pair's settle currency onto its bill models, and price and then tax rate run on
 * the flattened entries. Each level model is initialized with the value-to-name map of one
 * multi-select field on the settlement rule entity. It logs its outcome under its own log type.
 */
package kd.scmc.iscc.ism.business.action.impl.pricing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.MulComboProp;
import kd.scmc.iscc.ism.common.model.level.BasePriceLevelModel;
import kd.scmc.iscc.ism.common.model.level.CurrencySrcLevelModel;
import kd.scmc.iscc.ism.common.model.level.ExrateSrcLevelModel;
import kd.scmc.iscc.ism.common.model.level.SettlePriceSrcLevelModel;
import kd.scmc.iscc.ism.common.model.level.TaxSrcLevelModel;
import kd.scmc.iscc.ism.common.model.log.PricingLogHandler;
import kd.scmc.iscc.ism.common.model.log.PricingTypeLogHandler;
import kd.scmc.iscc.ism.common.model.mapper.DynamicObjectCacheMapper;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillEntriesModel;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillsModel;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;

public class SettlePricingAction extends AbstractPricingAction {

    /**
     * Metadata of the settlement rule entity, fetched when the action is constructed, whose
     * multi-select fields supply each level model's strategy map.
     */
    private BasedataEntityType entity = (BasedataEntityType)EntityMetadataCache.getDataEntityType("ism_interorgsettlerule");

    @Override
    protected void doAction() {
        List<CoupleSettleBillsModel> cpBillInfos = getReqContext().getSupDemBillInfos();
        // Flattens the entries of all pairs into one list, so each entry-level model processes
        // them in a single batch; the size is only a capacity hint of 16 per pair.
        List<CoupleSettleBillEntriesModel> cpBillEntries = new ArrayList<>(cpBillInfos.size() * 16);
        for (CoupleSettleBillsModel cpBillModel : cpBillInfos) {
            cpBillEntries.addAll(cpBillModel.getEntries());
        }
        PricingLogHandler logHandler = getReqContext().getPricingLogHandler();
        // 生成汇率和结算币及其信息
        if (CommonUtils.collectionIsNotEmpty(cpBillInfos)) {
            BasePriceLevelModel<CoupleSettleBillsModel> exrateModel = new ExrateSrcLevelModel(getServiceContext());
            exrateModel.initPricingKeyMap(getPricingKeyValue("exratesrc"));
            exrateModel.batchProcessing(getReqContext(), cpBillInfos);
            PricingTypeLogHandler exrateLog = logHandler.getTypeLogHandler("exrate");
            log.info("组织间结算 取汇率：" + exrateLog.getLogInfo());
            BasePriceLevelModel<CoupleSettleBillsModel> currencyModel = new CurrencySrcLevelModel(getServiceContext());
            currencyModel.initPricingKeyMap(getPricingKeyValue("currencysource"));
            currencyModel.batchProcessing(getReqContext(), cpBillInfos);
            PricingTypeLogHandler currencyLog = logHandler.getTypeLogHandler("currency");
            log.info("组织间结算 取币别：" + currencyLog.getLogInfo());
        }
        // 预先对模块单据设置相对应的结算币
        preSetCurrency(cpBillInfos);

        // 生成分录上的内容
        if (CommonUtils.collectionIsNotEmpty(cpBillEntries)) {
            BasePriceLevelModel<CoupleSettleBillEntriesModel> settlePrice = new SettlePriceSrcLevelModel(getServiceContext());
            settlePrice.initPricingKeyMap(getPricingKeyValue("settlesource"));
            settlePrice.batchProcessing(getReqContext(), cpBillEntries);
            PricingTypeLogHandler priceLog = logHandler.getTypeLogHandler("price");
            log.info("组织间结算 取价格：" + priceLog.getLogInfo());
            BasePriceLevelModel<CoupleSettleBillEntriesModel> taxModel = new TaxSrcLevelModel(getServiceContext());
            taxModel.initPricingKeyMap(getPricingKeyValue("taxsource"));
            taxModel.batchProcessing(getReqContext(), cpBillEntries);
            PricingTypeLogHandler taxRateLog = logHandler.getTypeLogHandler("taxrate");
            log.info("组织间结算 取税率：" + taxRateLog.getLogInfo());
        }
    }

    /**
     * 对于每个单据预先设置结算币
     */
    private void preSetCurrency(List<CoupleSettleBillsModel> cpBillInfos) {
        DynamicObjectCacheMapper doMapper = getServiceContext().getService(DynamicObjectCacheMapper.class);
        // 在此预先对模块单据设置结算币信息
        for (CoupleSettleBillsModel cpBillsModel : cpBillInfos) {
            // A pair whose settle currency id does not resolve to a bd_currency object is skipped,
            // leaving its bill models unchanged.
            DynamicObject settleCurrency = doMapper.get("bd_currency", cpBillsModel.getSettleCurrencyId());
            if (settleCurrency == null) {
                continue;
            }
            for (SettleBillModel billModel : cpBillsModel.getModels()) {
                billModel.setValueToObj("settlecy", settleCurrency);
            }
        }
    }

    /**
     * 获取价格策略枚举值到对应名称的键值对信息容器
     * @param fieldKey 枚举标识
     */
    public Map<String, String> getPricingKeyValue(String fieldKey) {
        ComboProp prop = (MulComboProp)entity.findProperty(fieldKey);
        List<ValueMapItem> comboItems = prop.getComboItems();
        Map<String, String> keyValue = new HashMap<>(16);
        for (ValueMapItem valueMapItem : comboItems) {
            keyValue.put(valueMapItem.getValue(),valueMapItem.getName().getLocaleValue());
        }
        return keyValue;
    }
}
