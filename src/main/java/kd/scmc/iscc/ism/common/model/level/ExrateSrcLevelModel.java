/*
 * Picks the date used for a bill's exchange rate from business time, bill creation time or the
 * system date, in the order the bill's price rule gives.
 */
package kd.scmc.iscc.ism.common.model.level;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.common.consts.enums.ExrateSrcEnum;
import kd.scmc.iscc.ism.common.model.ISMServiceContext;
import kd.scmc.iscc.ism.common.model.pricing.impl.exratedate.BillFieldExrateDatePricing;
import kd.scmc.iscc.ism.common.model.pricing.impl.exratedate.SysExrateDatePricing;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillsModel;

/**
 * 汇率-日期取值位置模型盒子
 * 
 */
@SuppressWarnings("all")
public class ExrateSrcLevelModel extends AbstractBillLevelModel {

	/**
	 * Both bill-field keys share one pricing class and differ only in the field name passed in;
	 * three keys mean at most three rounds.
	 */
	public ExrateSrcLevelModel(ISMServiceContext serviceContext) {
		// 注入方法对象
		// 业务日期
		getPricings().put(ExrateSrcEnum.BIZDATE_N.getValue(), new BillFieldExrateDatePricing(serviceContext, "biztime"));

		// 本单据日期
		getPricings().put(ExrateSrcEnum.BILLDATE_N.getValue(),
				new BillFieldExrateDatePricing(serviceContext, "createtime"));

		// 系统日期
		getPricings().put(ExrateSrcEnum.SYSDATE_N.getValue(), new SysExrateDatePricing(serviceContext));
	}

	@Override
	protected String[] getLevels(CoupleSettleBillsModel model) {
		DynamicObject priceRule = model.getPriceRuleObj();
		// Read from the rule header itself, unlike currency, which reads the rule's first entry
		// row.
		String exrateSource = priceRule.getString("exratesrc");
		return DynamicObjectUtil.parseMultiSelectText(exrateSource);
	}

}
