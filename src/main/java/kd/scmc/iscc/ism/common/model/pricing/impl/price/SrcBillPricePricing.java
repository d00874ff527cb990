/*
 * Prices each entry from its source business bill entry. Each entry has to pass several checks in
 * order. The source entry id and model must both be present. The field mapping must configure at
 * least one price field for the source bill type. At least one of the two prices must have a
 * value. Every failed check is logged with its own reason, and that entry is skipped. Entries that
 * pass the zero-price check get both prices, plus the currency from the source bill header and the
 * unit from the source entry. Their ids are returned.
 */
package kd.scmc.iscc.ism.common.model.pricing.impl.price;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.scmc.iscc.ism.common.model.ISMRequestContext;
import kd.scmc.iscc.ism.common.model.ISMServiceContext;
import kd.scmc.iscc.ism.common.model.log.PricingLogHandler;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.lang.PricingLang;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillEntriesModel;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillEntryModel;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.iscc.ism.model.mapcfg.SettleBillMapCfg;

/**
 * 来源业务单据单价定价
 *
 */
public class SrcBillPricePricing extends AbstractPricePricing {

	public SrcBillPricePricing(ISMServiceContext serviceContext) {
		super(serviceContext);
	}

	@Override
	public Set<Long> handlePricing(String pricingkey, Collection<CoupleSettleBillEntriesModel> models,
			ISMRequestContext context) {
		Set<Long> ids = new HashSet<>(models.size());
		PricingLogHandler logHandler = context.getPricingLogHandler();
		SettleBillMapCfg mapCfg = getServiceContext().getMapCfg();
		for (CoupleSettleBillEntriesModel model : models) {
			SettleBillEntryModel srcBillEntryModel = model.getSrcBillModel();

			Long srcEntry = (Long) model.getValue("srcbillentryid");
			// Both are needed: the id says a source entry is referenced, and the model is read for
			// the price values below.
			if (CommonUtils.idIsNull(srcEntry) || srcBillEntryModel == null) {
				String failReason = ResManager.loadKDString("来源业务单据分录为空。", "BizBillEntryIsNull",
						"scmc-iscc-ism", new Object[0]);
				logFailInfo(logHandler, model.getId(), pricingkey, failReason);
				continue;
			}

			SettleBillModel srcbillModel = model.getBillModel().getSrcBillModel();
			// The field keys are only checked for being configured; the values are read below
			// through the common names priceandtax and price.
			String taxPriceKey = mapCfg.getFieldKey(srcbillModel.getBillEntityType(), "priceandtax");
			String priceKey = mapCfg.getFieldKey(srcbillModel.getBillEntityType(), "price");

			// One configured field is enough, so a bill type that maps only the tax-inclusive
			// price still goes on.
			if (StringUtils.isEmpty(taxPriceKey) && StringUtils.isEmpty(priceKey)) {
				String failReason = PricingLang.bizBillPriceKeyNotConfig();
				logFailInfo(logHandler, model.getId(), pricingkey, failReason);
				continue;
			}
			BigDecimal taxprice = (BigDecimal) srcBillEntryModel.getValue("priceandtax");
			BigDecimal price = (BigDecimal) srcBillEntryModel.getValue("price");

			// Only the case where both prices are null is rejected; a single null price is passed
			// on to the zero-price check and setPriceAndLog as it is.
			if (price == null && taxprice == null) {
				String failReason = PricingLang.bizBillPriceIsNull();
				logFailInfo(logHandler, model.getId(), pricingkey, failReason);
				continue;
			}

			// 0价校验
			if (validateZeroPrice(pricingkey, logHandler, model, taxprice, price)) {
				// The currency is taken from the source bill header, while the unit comes from the
				// source entry.
				DynamicObject srcCurrency = (DynamicObject) srcbillModel.getValue("settlecy");
				DynamicObject unit = (DynamicObject) srcBillEntryModel.getValue("unit");
				setPriceAndLog(taxprice, price, DynamicObjectUtil.getPkValue(srcCurrency), DynamicObjectUtil.getPkValue(unit),
						model, logHandler, pricingkey);
				ids.add(model.getId());
			}
		}

		return ids;
	}
}
