/*
 * Chooses each entry's settlement or business unit price from up to eleven sources, tried in the
 * order set by the entry's price-rule row. The sources cover settlement cost, purchase and sales
 * price policies, the source bill by price or by tax price, the source order, a specified price, a
 * custom plugin, and the previous or next link. The base class groups entries by source in each
 * round.
 */
package kd.scmc.iscc.ism.common.model.level;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.common.consts.enums.SettlePriceSrcEnum;
import kd.scmc.iscc.ism.common.model.ISMServiceContext;
import kd.scmc.iscc.ism.common.model.pricing.impl.price.CustomPlugInPricePricing;
import kd.scmc.iscc.ism.common.model.pricing.impl.price.NextPathPricing;
import kd.scmc.iscc.ism.common.model.pricing.impl.price.PreviousPathPricing;
import kd.scmc.iscc.ism.common.model.pricing.impl.price.SettleCostPricePricing;
import kd.scmc.iscc.ism.common.model.pricing.impl.price.SettlePurPolicyPricePricing;
import kd.scmc.iscc.ism.common.model.pricing.impl.price.SettleSalPolicyPricePricing;
import kd.scmc.iscc.ism.common.model.pricing.impl.price.SpecifyPricePricing;
import kd.scmc.iscc.ism.common.model.pricing.impl.price.SrcBillPricePricing;
import kd.scmc.iscc.ism.common.model.pricing.impl.price.SrcBillPricePricingByPrice;
import kd.scmc.iscc.ism.common.model.pricing.impl.price.SrcBillPricePricingByTaxPrice;
import kd.scmc.iscc.ism.common.model.pricing.impl.price.SrcOrderPricePricing;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillEntriesModel;

/**
 * <li>结算/业务单价取值数据盒子</li>
 * 
 */
@SuppressWarnings("all")
public class SettlePriceSrcLevelModel extends AbstractEntryLevelModel {

	/**
	 * Eleven keys mean at most eleven rounds. The literal keys sit beside enum values, so a
	 * literal equal to an enum value would replace that pricing and lower the count. A key is used
	 * only when it matches a value stored in settlesource. The plugin pricing comes from its build
	 * factory rather than a constructor.
	 */
	public SettlePriceSrcLevelModel(ISMServiceContext serviceContext) {
		// 注入方法对象
		// 结算单本位币结算单价
		getPricings().put(SettlePriceSrcEnum.SETTLE_COST.getValue(), new SettleCostPricePricing(serviceContext));

		// 结算采购价录入单价
		getPricings().put(SettlePriceSrcEnum.SETTLE_PURPOLICY.getValue(),
				new SettlePurPolicyPricePricing(serviceContext));

		// 结算销售价录入单价
		getPricings().put(SettlePriceSrcEnum.SETTLE_SALPOLICY.getValue(),
				new SettleSalPolicyPricePricing(serviceContext));

		// 源单业务单单价
		getPricings().put(SettlePriceSrcEnum.SRC_BILL.getValue(), new SrcBillPricePricing(serviceContext));

		// 源单业务单单价（按单价）
		getPricings().put("srcbillprice", new SrcBillPricePricingByPrice(serviceContext));
		
		// 源单业务单单价（按含税单价）
		getPricings().put("srcbilltaxprice", new SrcBillPricePricingByTaxPrice(serviceContext));

		// 订单价格
		getPricings().put(SettlePriceSrcEnum.SRC_ORDER.getValue(), new SrcOrderPricePricing(serviceContext));

		// 指定价格
		getPricings().put(SettlePriceSrcEnum.SPECIFY.getValue(), new SpecifyPricePricing(serviceContext));

		// 自定义插件实现取值
		getPricings().put(SettlePriceSrcEnum.PLUGIN_CUSTOM.getValue(), CustomPlugInPricePricing.build(serviceContext));

		// 上一环
		getPricings().put("pre", new PreviousPathPricing(serviceContext));

		// 下一环
		getPricings().put("nxt", new NextPathPricing(serviceContext));
	}

	@Override
	protected String[] getLevels(CoupleSettleBillEntriesModel model) {
		DynamicObject priceRuleEntry = model.getPriceRuleEntryObj();
		// Each entry reads its own rule row, so entries of one bill can follow different source
		// orders and land in different groups in the same round.
		String settleSource = priceRuleEntry.getString("settlesource");
		return DynamicObjectUtil.parseMultiSelectText(settleSource);
	}
}
