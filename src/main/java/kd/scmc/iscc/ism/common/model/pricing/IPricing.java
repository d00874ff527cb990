package kd.scmc.iscc.ism.common.model.pricing;

import java.util.Collection;
import java.util.Set;

import kd.scmc.iscc.ism.common.model.ISMRequestContext;
import kd.scmc.iscc.ism.model.bill.ISettleBillModel;

/**
 * 定价类接口
 */
public interface IPricing<T extends ISettleBillModel> {

	/**
	 * 定价类编码
	 */
	String getPricingType();
	
	/**
	 * 定价处理
	 * @param pricingkey
	 * @param btoSettleBills
	 * @param context - 上下文
	 */
	Set<Long> handlePricing(String pricingkey,
							Collection<T> btoSettleBills,
							ISMRequestContext context);
	
}
