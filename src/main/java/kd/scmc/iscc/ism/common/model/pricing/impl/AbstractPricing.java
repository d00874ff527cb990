/*
 * Base for pricing algorithms: holds the service context given at construction and offers helpers
 * that check whether an entity field has a mapping and that record a failure under this
 * algorithm's own pricing type.
 */
package kd.scmc.iscc.ism.common.model.pricing.impl;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.scmc.iscc.ism.common.model.ISMServiceContext;
import kd.scmc.iscc.ism.common.model.log.PricingLogHandler;
import kd.scmc.iscc.ism.common.model.pricing.IPricing;
import kd.scmc.iscc.ism.model.bill.ISettleBillModel;

/**
 * 定价算法抽象类
 */
public abstract class AbstractPricing<T extends ISettleBillModel> implements IPricing<T> {

	protected static final Log log = LogFactory.getLog(AbstractPricing.class);

	private ISMServiceContext serviceContext;

	public AbstractPricing(ISMServiceContext serviceContext) {
		this.serviceContext = serviceContext;
	}

	/**
	 * 获取上下文环境
	 */
	public ISMServiceContext getServiceContext() {
		return this.serviceContext;
	}

	/**
	 * 判断是否设置了映射字段
	 * @param billentity
	 * @param field
	 */
	protected boolean isConfigField(String billentity, String field) {
		// Looks up the mapped field key through the context's map config; an empty or null key
		// means the field is not configured.
		String fieldKey = getServiceContext().getMapCfg().getFieldKey(billentity, field);
		return StringUtils.isNotEmpty(fieldKey);
	}

	/**
	 * 记录失败原因
	 * 
	 * @param logHandler
	 * @param id
	 * @param pricingkey
	 * @param failInfo
	 */
	protected void logFailInfo(PricingLogHandler logHandler, long id, String pricingkey, String failInfo) {
		// Tags the failure with getPricingType() so the log shows which algorithm rejected the
		// bill.
		logHandler.logFailInfo(this.getPricingType(), id, pricingkey, failInfo);
	}
}
