/*
 * Chooses each entry's tax rate from up to eight sources, tried in the order listed on the entry's
 * price-rule row. The sources are the internal customer or supplier, the purchase or sales price
 * policy, a specified rate, the source bill or order, and material master data.
 */
package kd.scmc.iscc.ism.common.model.level;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.common.consts.enums.TaxSrcEnum;
import kd.scmc.iscc.ism.common.model.ISMServiceContext;
import kd.scmc.iscc.ism.common.model.pricing.impl.taxrate.InCustomerTaxRatePricing;
import kd.scmc.iscc.ism.common.model.pricing.impl.taxrate.InSupplierTaxRatePricing;
import kd.scmc.iscc.ism.common.model.pricing.impl.taxrate.MaterialTaxRatePricing;
import kd.scmc.iscc.ism.common.model.pricing.impl.taxrate.PurPolicyTaxRatePricing;
import kd.scmc.iscc.ism.common.model.pricing.impl.taxrate.SalPolicyTaxRatePricing;
import kd.scmc.iscc.ism.common.model.pricing.impl.taxrate.SpecifyTaxRatePricing;
import kd.scmc.iscc.ism.common.model.pricing.impl.taxrate.SrcBillTaxRatePricing;
import kd.scmc.iscc.ism.common.model.pricing.impl.taxrate.SrcOrderTaxRatePricing;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillEntriesModel;

/**
 * 税率取值位置模型盒子
 * 
 */
public class TaxSrcLevelModel extends AbstractEntryLevelModel {

	/**
	 * Eight keys mean at most eight rounds. A source listed in taxsource that has no key here is
	 * skipped each time it comes up, which leaves the entry for its next source.
	 */
	public TaxSrcLevelModel(ISMServiceContext serviceContext) {
		// 上层客户
		getPricings().put(TaxSrcEnum.INTER_CUSTOMER.getValue(), new InCustomerTaxRatePricing(serviceContext));

		// 上层供应
		getPricings().put(TaxSrcEnum.INTER_SUPPLIER.getValue(), new InSupplierTaxRatePricing(serviceContext));

		// 采购价格政策
		getPricings().put(TaxSrcEnum.PUR_PRICEPOLICY.getValue(), new PurPolicyTaxRatePricing(serviceContext));

		// 销售价格政策
		getPricings().put(TaxSrcEnum.SAL_PRICEPOLICY.getValue(), new SalPolicyTaxRatePricing(serviceContext));

		// 指定税率
		getPricings().put(TaxSrcEnum.SPECIFY.getValue(), new SpecifyTaxRatePricing(serviceContext));

		// 源单业务单
		getPricings().put(TaxSrcEnum.SRC_BILL.getValue(), new SrcBillTaxRatePricing(serviceContext));

		// 源单订单
		getPricings().put(TaxSrcEnum.SRC_ORDER.getValue(), new SrcOrderTaxRatePricing(serviceContext));
		
		// 物料主数据
		getPricings().put(TaxSrcEnum.MATERIAL.getValue(), new MaterialTaxRatePricing(serviceContext));
		
	}

	@Override
	protected String[] getLevels(CoupleSettleBillEntriesModel model) {
		// The row is non-null here because initModel calls getLevels only for entries that passed
		// isPricing.
		DynamicObject priceRuleEntry = model.getPriceRuleEntryObj();
		String taxSource = priceRuleEntry.getString("taxsource");
		// The returned order sets the order of tries; e.g. for a list of specified then material,
		// round 0 tries the specified rate, and round 1 tries material data only for entries still
		// unpriced.
		return DynamicObjectUtil.parseMultiSelectText(taxSource);
	}
}
