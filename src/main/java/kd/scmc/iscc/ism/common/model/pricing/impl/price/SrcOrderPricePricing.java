/*
 * Prices each entry from the source order entry found through the main bill entity, bill id and
 * entry id that the entry stores. The lookup is done by PricingCheckUtils with MainBillAssistant.
 * The field mapping must configure a price field for the order's bill type. The order entry must
 * carry a currency and at least one price. Each failure is logged per entry and the loop moves on.
 * Entries that pass the zero-price check are priced with the order entry's currency and unit, and
 * their ids are returned.
 */
package kd.scmc.iscc.ism.common.model.pricing.impl.price;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.scmc.iscc.ism.common.model.ISMRequestContext;
import kd.scmc.iscc.ism.common.model.ISMServiceContext;
import kd.scmc.iscc.ism.common.model.assist.MainBillAssistant;
import kd.scmc.iscc.ism.common.model.log.PricingLogHandler;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.common.utils.PricingCheckUtils;
import kd.scmc.iscc.ism.lang.PricingLang;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillEntriesModel;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillEntryModel;
import kd.scmc.iscc.ism.model.mapcfg.SettleBillMapCfg;

/**
 * 来源单据定价
 *
 */
public class SrcOrderPricePricing extends AbstractPricePricing {

	public SrcOrderPricePricing(ISMServiceContext serviceContext) {
		super(serviceContext);
	}

	@Override
	public Set<Long> handlePricing(String pricingkey, Collection<CoupleSettleBillEntriesModel> models,
			ISMRequestContext context) {
		Set<Long> ids = new HashSet<>(models.size());
		PricingLogHandler logHandler = context.getPricingLogHandler();
		MainBillAssistant billAssistant = getServiceContext().getBillAssistant();
		SettleBillMapCfg mapCfg = getServiceContext().getMapCfg();

		for (CoupleSettleBillEntriesModel model : models) {
			String mainbillentity = (String) model.getValue("mainbillentity");
			Long mainBillId = (Long) model.getValue("mainbillid");
			Long mainEntryId = (Long) model.getValue("mainbillentryid");
			SettleBillEntryModel sourceOrderEntry = null;
			try {
				// Any exception from the lookup is not thrown on: its message becomes this entry's
				// failure reason, and the rest of the batch is still priced.
				sourceOrderEntry = PricingCheckUtils.getSourceOrderEntry(billAssistant, mainbillentity, mainBillId,
						mainEntryId);
			} catch (Exception e) {
				logFailInfo(logHandler, model.getId(), pricingkey, e.getMessage());
				continue;
			}

			String taxPriceKey = mapCfg.getFieldKey(sourceOrderEntry.getBillEntityType(), "priceandtax");
			String priceKey = mapCfg.getFieldKey(sourceOrderEntry.getBillEntityType(), "price");

			// Fails only when neither the tax-inclusive nor the plain price field is configured
			// for the order's entity type.
			if (StringUtils.isEmpty(taxPriceKey) && StringUtils.isEmpty(priceKey)) {
				String failReason = PricingLang.srcOrderPriceKeyNotConfig();
				logFailInfo(logHandler, model.getId(), pricingkey, failReason);
				continue;
			}
			// The currency is read from the order entry, unlike source-bill pricing, which reads
			// it from the bill header.
			DynamicObject orderCurrency = (DynamicObject) sourceOrderEntry.getValue("settlecy");
			BigDecimal taxprice = (BigDecimal) sourceOrderEntry.getValue("priceandtax");
			BigDecimal price = (BigDecimal) sourceOrderEntry.getValue("price");

			// The currency is always required; the prices fail only when both are null, since &&
			// binds before ||.
			if (orderCurrency == null || price == null && taxprice == null) {
				String failReason = PricingLang.srcOrderPriceIsNull();
				logFailInfo(logHandler, model.getId(), pricingkey, failReason);
				continue;
			}

			// 0价校验
			if (validateZeroPrice(pricingkey, logHandler, model, taxprice, price)) {
				DynamicObject unit = (DynamicObject) sourceOrderEntry.getValue("unit");
				// The currency and unit objects are turned into their primary key values before
				// being written.
				setPriceAndLog(taxprice, price, DynamicObjectUtil.getPkValue(orderCurrency),
						DynamicObjectUtil.getPkValue(unit), model, logHandler, pricingkey);
				ids.add(model.getId());
			}
		}

		return ids;
	}
}
