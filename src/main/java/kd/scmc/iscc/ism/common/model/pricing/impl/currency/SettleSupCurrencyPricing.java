/*
 * Sets each pair's settlement currency to the base currency of the supply settlement organization,
 * the supply-side counterpart of the demand base-currency algorithm. Pairs whose supply bill is
 * cross-tenant are grouped by "tenantId-accountId" and resolved first by one
 * CtBotpApiHelper.postCurrency call keyed by supplier org id; local pairs use
 * OrgAssistant.getOrgCurrency. Missing currencies are logged per bill, and those bills are left
 * out of the returned id set.
 */
package kd.scmc.iscc.ism.common.model.pricing.impl.currency;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.scmc.iscc.ism.business.helper.CtBotpApiHelper;
import kd.scmc.iscc.ism.common.model.ISMRequestContext;
import kd.scmc.iscc.ism.common.model.ISMServiceContext;
import kd.scmc.iscc.ism.common.model.assist.OrgAssistant;
import kd.scmc.iscc.ism.common.model.log.PricingLogHandler;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillsModel;

/**
 * @Description 供应方结算组织本位币结算币别取值算法
 */
public class SettleSupCurrencyPricing extends AbstractCurrencyPricing {

	public SettleSupCurrencyPricing(ISMServiceContext serviceContext) {
		super(serviceContext);
	}

	@Override
	public Set<Long> handlePricing(String pricingkey,
								   Collection<CoupleSettleBillsModel> models,
								   ISMRequestContext context) {
		Set<Long> ids = new HashSet<>(models.size());
		OrgAssistant orgAssistant = this.getServiceContext().getOrgAssistant();
		PricingLogHandler logHandler = context.getPricingLogHandler();
		List<CoupleSettleBillsModel> tenantEntities = new ArrayList<>(models.size());
		List<CoupleSettleBillsModel> tarTenantEntities = new ArrayList<>(models.size());
		Map<String, List<CoupleSettleBillsModel>> tarTenantEntityMap = new HashMap<>(models.size());
		for (CoupleSettleBillsModel coupleSettleModel : models) {
			// A null supply bill model is treated as local, so it never reaches the key building
			// below.
			if (isCurrentTenant(coupleSettleModel.getSupBillModel())) {
				tenantEntities.add(coupleSettleModel);
			} else {
				String key = coupleSettleModel.getSupBillModel().getTenantId() + "-" + coupleSettleModel.getSupBillModel().getAccountId();
				List<CoupleSettleBillsModel> coupleSettleModels = tarTenantEntityMap.get(key);
				if(coupleSettleModels == null) {
					coupleSettleModels = new ArrayList<>(16);
					tarTenantEntityMap.put(key, coupleSettleModels);
				}
				coupleSettleModels.add(coupleSettleModel);
				tarTenantEntities.add(coupleSettleModel);
			}
		}
		// When all pairs are local the remote call is skipped and only the local loop runs.
		if(!tarTenantEntityMap.isEmpty()) {
			Map<Long, Long> currencyMap = CtBotpApiHelper.postCurrency("SettleSupCurrencyPricing", tarTenantEntityMap);
			for (CoupleSettleBillsModel model : tarTenantEntities) {
				long billId = model.getId();
				// Keyed by supplier org id; a pair whose org is absent from the map is logged as
				// having no base currency.
				Long currency = currencyMap.get(model.getSupplierId());
				if (currency == null) {
					String failReason = ResManager.loadKDString("供应方结算组织没有本位币。",
							"SupplierOrgHasNotSetCurrency",
							"scmc-iscc-ism", new Object[0]);
					this.logFailInfo(logHandler, billId, pricingkey, failReason);
					continue;
				}
				setCurrencyAndLog(currency, model, logHandler, pricingkey);
				ids.add(billId);
			}
		}
		for (CoupleSettleBillsModel model : tenantEntities) {
			long billId = model.getId();
			Long supplier = model.getSupplierId();
			long currencyId = orgAssistant.getOrgCurrency(supplier);
			// CommonUtils.idIsNull decides whether the returned id counts as empty; only then is
			// the pair logged as failed and skipped.
			if (CommonUtils.idIsNull(currencyId)) {
				String failReason = ResManager.loadKDString("供应方结算组织没有本位币。",
						"SupplierOrgHasNotSetCurrency",
						"scmc-iscc-ism", new Object[0]);
				this.logFailInfo(logHandler, billId, pricingkey, failReason);
				continue;
			}
			setCurrencyAndLog(currencyId, model, logHandler, pricingkey);
			ids.add(billId);
		}

		// The returned ids belong only to bills whose currency was written by setCurrencyAndLog.
		return ids;
	}
}
