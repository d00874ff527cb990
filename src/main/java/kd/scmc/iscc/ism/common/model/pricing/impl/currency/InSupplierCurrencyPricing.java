/*
 * Sets each pair's settlement currency from the supplier organization's inner supplier, following
 * the same steps as the customer variant but keyed on the supply-side bill and the supplier org
 * id. Cross-tenant pairs are grouped by "tenantId-accountId", resolved in one
 * CtBotpApiHelper.postCurrency call and handled first; local pairs go through
 * OrgAssistant.getInnerSupplier. Pairs without a currency are logged and left out of the returned
 * id set.
 */
package kd.scmc.iscc.ism.common.model.pricing.impl.currency;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.scmc.iscc.ism.business.helper.CtBotpApiHelper;
import kd.scmc.iscc.ism.common.model.ISMRequestContext;
import kd.scmc.iscc.ism.common.model.ISMServiceContext;
import kd.scmc.iscc.ism.common.model.assist.OrgAssistant;
import kd.scmc.iscc.ism.common.model.log.PricingLogHandler;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillsModel;

/**
 * @Description 供应方内部供应商结算币别取值算法
 */
public class InSupplierCurrencyPricing extends AbstractCurrencyPricing {

	public InSupplierCurrencyPricing(ISMServiceContext serviceContext) {
		super(serviceContext);
	}

	@Override
	public Set<Long> handlePricing(String pricingkey,
								   Collection<CoupleSettleBillsModel> models,
								   ISMRequestContext context) {
		Set<Long> ids = new HashSet<>(models.size());
		PricingLogHandler logHandler = context.getPricingLogHandler();
		OrgAssistant orgAssistant = this.getServiceContext().getOrgAssistant();
		List<CoupleSettleBillsModel> tenantEntities = new ArrayList<>(models.size());
		List<CoupleSettleBillsModel> tarTenantEntities = new ArrayList<>(models.size());
		Map<String, List<CoupleSettleBillsModel>> tarTenantEntityMap = new HashMap<>(models.size());
		for (CoupleSettleBillsModel coupleSettleModel : models) {
			if (isCurrentTenant(coupleSettleModel.getSupBillModel())) {
				tenantEntities.add(coupleSettleModel);
			} else {
				// isCurrentTenant returned false here, so the supply bill model is non-null and
				// its tenant and account ids form the grouping key.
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
		// Without cross-tenant pairs no remote call is made and only the local loop runs.
		if(!tarTenantEntityMap.isEmpty()) {
			// The caller name passed as the first argument identifies this algorithm to the
			// helper; the returned map is keyed by supplier org id.
			Map<Long, Long> currencyMap = CtBotpApiHelper.postCurrency("InSupplierCurrencyPricing", tarTenantEntityMap);
			for (CoupleSettleBillsModel model : tarTenantEntities) {
				long billId = model.getId();
				// When the map has no entry for the pair's supplier org, the pair is logged with
				// the not-set-currency message and skipped.
				Long currency = currencyMap.get(model.getSupplierId());
				if (currency == null) {
					String failReason = ResManager.loadKDString("供应方结算组织的内部供应商未设置结算币别。",
							"SupplierOrgInnerSupplierNotSetCurrency",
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
			Long supplierOrg = model.getSupplierId();
			// Local lookup in two steps: a missing inner supplier and an inner supplier without
			// settlementcyid are logged with separate messages.
			DynamicObject innerSupplier = orgAssistant.getInnerSupplier(supplierOrg);
			if (innerSupplier == null) {
				String failReason = ResManager.loadKDString("供应方结算组织没有内部供应商。",
						"SupplierOrgHasNotInnerSupplier",
						"scmc-iscc-ism", new Object[0]);
				this.logFailInfo(logHandler, billId, pricingkey, failReason);
				continue;
			}
			DynamicObject currency = innerSupplier.getDynamicObject("settlementcyid");
			if (currency == null) {
				String failReason = ResManager.loadKDString("供应方结算组织的内部供应商未设置结算币别。",
						"SupplierOrgInnerSupplierNotSetCurrency",
						"scmc-iscc-ism", new Object[0]);
				this.logFailInfo(logHandler, billId, pricingkey, failReason);
				continue;
			}
			setCurrencyAndLog(currency, model, logHandler, pricingkey);
			ids.add(billId);
		}

		// Contains only ids of bills that reached setCurrencyAndLog.
		return ids;
	}
}
