/*
 * Lets a bill's currency be taken from up to seven sources, tried in the order its price rule
 * lists them. Each source key maps to its own pricing, and the base class runs the sources round
 * by round.
 */
package kd.scmc.iscc.ism.common.model.level;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.common.consts.enums.CurrencySrcEnum;
import kd.scmc.iscc.ism.common.model.ISMServiceContext;
import kd.scmc.iscc.ism.common.model.pricing.impl.currency.InCustomerCurrencyPricing;
import kd.scmc.iscc.ism.common.model.pricing.impl.currency.InSupplierCurrencyPricing;
import kd.scmc.iscc.ism.common.model.pricing.impl.currency.SettleDemCurrencyPricing;
import kd.scmc.iscc.ism.common.model.pricing.impl.currency.SettleSupCurrencyPricing;
import kd.scmc.iscc.ism.common.model.pricing.impl.currency.SpecifyCurrencyPricing;
import kd.scmc.iscc.ism.common.model.pricing.impl.currency.SrcBizBillCurrencyPricing;
import kd.scmc.iscc.ism.common.model.pricing.impl.currency.SrcOrderCurrencyPricing;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillsModel;

/**
 * 币种取值位置模型盒子
 */
@SuppressWarnings("all")
public class CurrencySrcLevelModel extends AbstractBillLevelModel {

	/**
	 * Seven keys mean at most seven rounds. A key must match a value stored in the rule's
	 * currencysource field, because any other key is skipped.
	 */
	public CurrencySrcLevelModel(ISMServiceContext serviceContext) {
		// 注入方法对象
		// 上层单据结算本位币
		getPricings().put(CurrencySrcEnum.SUP_SETTLE_BASE.getValue(), new SettleSupCurrencyPricing(serviceContext));

		// 下层单据结算本位币
		getPricings().put(CurrencySrcEnum.DEM_SETTLE_BASE.getValue(), new SettleDemCurrencyPricing(serviceContext));

		// 内部供应商
		getPricings().put(CurrencySrcEnum.INTER_SUPPLIER.getValue(), new InSupplierCurrencyPricing(serviceContext));

		// 内部客户
		getPricings().put(CurrencySrcEnum.INTER_CUSTOMER.getValue(), new InCustomerCurrencyPricing(serviceContext));

		// 指定币种
		getPricings().put(CurrencySrcEnum.SPECIFY.getValue(), new SpecifyCurrencyPricing(serviceContext));

		// 来源订单
		getPricings().put(CurrencySrcEnum.SRC_ORDER.getValue(), new SrcOrderCurrencyPricing(serviceContext));

		// 来源业务单据
		getPricings().put(CurrencySrcEnum.SRC_BILL.getValue(), new SrcBizBillCurrencyPricing(serviceContext));
	}

	@Override
	protected String[] getLevels(CoupleSettleBillsModel model) {
		DynamicObject priceRule = model.getPriceRuleObj();
		// Only the first row of the rule's entry collection is read, so the rule needs at least
		// one row; iterator().next() on an empty collection throws NoSuchElementException.
		DynamicObject priceRuleEntry = priceRule.getDynamicObjectCollection("entryentity").iterator().next();
		String currencySource = priceRuleEntry.getString("currencysource");
		// The order of the returned keys is the order in which the sources are tried.
		return DynamicObjectUtil.parseMultiSelectText(currencySource);
	}
}
