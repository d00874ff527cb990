/*
 * Provides shared pricing steps for settlement actions. A priced entry's retrieved prices, with
 * and without tax, are converted from the price currency into the settlement currency. They are
 * then raised by the pricing rule's percentage and fixed addition, optionally converted to the
 * entry's unit, and written to each linked bill entry. handlePrice drives doPriceAddition for both
 * prices, then setPrice, then handleGiftEntry. It returns early without changing anything when a
 * currency id is missing or no exchange rate is found.
 */
package kd.scmc.iscc.ism.business.action.impl.pricing;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.business.action.AbstractSettleAction;
import kd.scmc.iscc.ism.business.helper.CurrencyHelper;
import kd.scmc.iscc.ism.common.consts.imconst.BigDecimalConstants;
import kd.scmc.iscc.ism.common.model.mapper.ExRateCacheMapper;
import kd.scmc.iscc.ism.common.model.mapper.MaterialUnitConvertMapper;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillEntriesModel;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillEntryModel;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;

/**
 * @description 单方加价逻辑
 */
public abstract class AbstractPriceAdditionAction extends AbstractSettleAction {

    /**
     * 处理汇率
     */
    protected void handlePrice(ExRateCacheMapper exRateService, Long settleCurrencyId, Date exrateDate,
                               CoupleSettleBillEntriesModel cpEntryModel) {
        long priceCurrencyId = cpEntryModel.getPriceCurrencyId();
        // Without both a price currency and a settlement currency (null or 0 counts as missing)
        // there is nothing to convert, so the entry's prices are left as they are.
        if (!CommonUtils.idIsNotNull(priceCurrencyId) || settleCurrencyId == null || settleCurrencyId.equals(0L)) {
            return;
        }
        SettleBillModel srcbillModel = cpEntryModel.getBillModel().getSrcBillModel();
        // The exchange rate table comes from the source bill, not the entry, so all entries of one
        // source bill use the same table.
        long srcExRateTableId = srcbillModel.getExRateTableId();
        BigDecimal exRate = exRateService.getExRate(srcExRateTableId, priceCurrencyId, settleCurrencyId, exrateDate);
        String quotation = exRateService.getQuotation(srcExRateTableId, priceCurrencyId, settleCurrencyId, exrateDate);
        // A missing rate is only logged, and the calculated prices, bill prices and gift fields of
        // this entry stay unchanged.
        if (exRate == null) {
            log.info(String.format("分录【%s】取汇率失败。srcCur:%s,tgtCur:%s,extable:%s,exdate:%s.", cpEntryModel.getId(), priceCurrencyId,
                    settleCurrencyId, srcExRateTableId, exrateDate));
            return;
        }

        // Both prices go through the same conversion and addition. A null retrieved price stays
        // null, and setPrice then leaves that field unwritten.
        cpEntryModel.setCalPriceWithTax(doPriceAddition(cpEntryModel, cpEntryModel.getRePriceWithTax(), exRate, quotation));
        cpEntryModel.setCalPrice(doPriceAddition(cpEntryModel, cpEntryModel.getRePrice(), exRate, quotation));

        setPrice(cpEntryModel);
        // Gift handling runs after the prices are written and looks at the calculated prices just
        // set.
        handleGiftEntry(cpEntryModel);
    }

    private void handleGiftEntry(CoupleSettleBillEntriesModel cpEntryModel) {
        // Gift entries are changed only when at least one calculated price is non-zero. When both
        // are null or zero, gift entries keep their discount settings.
        if ((cpEntryModel.getCalPrice() == null || BigDecimal.ZERO.compareTo(cpEntryModel.getCalPrice()) == 0) && (
                cpEntryModel.getCalPriceWithTax() == null || BigDecimal.ZERO.compareTo(cpEntryModel.getCalPriceWithTax()) == 0)) {
            return;
        }
        for (SettleBillEntryModel entryModel : cpEntryModel.getModels()) {
            Boolean isGift = entryModel.getValueWithDef("isgift", Boolean.FALSE);
            if (!isGift) {
                continue;
            }
            String billEntityType = entryModel.getBillEntityType();
            // Finance payable and receivable bills take the discount type "PERCENT" and all other
            // bill types take "A". Both cases then get a discount rate of 100.
            if ("ap_finapbill".equals(billEntityType) || "ar_finarbill".equals(billEntityType)) {
                entryModel.setValue("discounttype", "PERCENT");
            } else {
                //PUR和SD直接写死
                entryModel.setValue("discounttype", "A");
            }
            entryModel.setValue("discountrate", BigDecimal.valueOf(100));
        }
    }

    /**
     * 执行一次加价逻辑
     */
    private BigDecimal doPriceAddition(CoupleSettleBillEntriesModel cpEntryModel, BigDecimal price,
                                       BigDecimal exRate, String quotation) {
        if (price != null) {
            // The price is first converted with the rate and quotation, so the additions below
            // work on the settlement-currency amount.
            BigDecimal rePrice = CurrencyHelper.exrateExchange(price, quotation, exRate);
            DynamicObject priceEntry = cpEntryModel.getPriceRuleEntryObj();
            // Additions apply only when the entry has a pricing rule entry and is marked as
            // pricing. Otherwise the converted price goes straight to unit conversion.
            if (priceEntry != null && cpEntryModel.isPricing()) {
                List<BigDecimal> addDecimals = new ArrayList<>(2);
                // 加价比例
                BigDecimal addnratio = priceEntry.getBigDecimal("addnratio");
                if (addnratio.compareTo(BigDecimal.ZERO) != 0) {
                    // The percentage is taken from the converted price before the fixed amount is
                    // added. For example, a converted price of 100 with addnratio 5 and
                    // addnfixedprice 2 gives 100 + 100 × 5/100 + 2 = 107.
                    addDecimals.add(rePrice.multiply(addnratio.divide(BigDecimalConstants.ONEHUNDRED)));
                }
                // 加价金额
                BigDecimal addnPrice = priceEntry.getBigDecimal("addnfixedprice");
                if (addnPrice.compareTo(BigDecimal.ZERO) != 0) {
                    addDecimals.add(addnPrice);
                }
                for (BigDecimal addPrice : addDecimals) {
                    rePrice = rePrice.add(addPrice);
                }
            }
            // Unit conversion runs after the additions, so the fixed addition counts as being in
            // the price unit and is converted along with the price.
            if (cpEntryModel.isUnitConvert()) {
                MaterialUnitConvertMapper unitConvertMapper = getServiceContext().getService(MaterialUnitConvertMapper.class);
                Object material = cpEntryModel.getValue("material");
                // Material and unit may be held as loaded objects or as plain ids. Objects are
                // reduced to the material master id and the unit's primary key.
                Long matId = material instanceof DynamicObject ? DynamicObjectUtil.getMaterialMasterId((DynamicObject) material) : (Long) material;
                Object unit = cpEntryModel.getValue("unit");
                Long unitId = unit instanceof DynamicObject ? DynamicObjectUtil.getPkValue((DynamicObject) unit) : (Long) unit;
                rePrice = unitConvertMapper.getUnitConvert(matId, rePrice, cpEntryModel.getPriceUnit(), unitId);
            }

            return rePrice;
        } else {
            return price;
        }
    }

    /**
     * Each linked bill entry gets one price, chosen by its own bill's istax flag. Tax-inclusive
     * bills take the with-tax price into priceandtax, others take the plain price into price, and
     * a null calculated price leaves the field unchanged.
     */
    private void setPrice(CoupleSettleBillEntriesModel cpEntryModel) {
        for (SettleBillEntryModel entryModel : cpEntryModel.getModels()) {
            SettleBillModel billModel = entryModel.getBillModel();
            Boolean isHasTax = billModel.getValueWithDef("istax", Boolean.FALSE);
            if (isHasTax) {
                BigDecimal rePriceTax = cpEntryModel.getCalPriceWithTax();
                if (rePriceTax != null) {
                    entryModel.setValue("priceandtax", rePriceTax);
                }
            } else {
                BigDecimal rePrice = cpEntryModel.getCalPrice();
                if (rePrice != null) {
                    entryModel.setValue("price", rePrice);
                }
            }
        }
    }
}
