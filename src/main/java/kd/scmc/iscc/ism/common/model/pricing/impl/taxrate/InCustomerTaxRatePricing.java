/*
 * Fills each settlement entry's tax rate with the default tax rate of the inner customer set for
 * the demand-side settlement organization. Entries whose demand bill is a CT bill are sent,
 * grouped by target tenant and account, in one CtBotpApiHelper.postTaxRate call, and the returned
 * map is read by demand organization ID. All other entries look up the inner customer locally
 * through OrgAssistant. Every entry ends with either a success log and its ID in the returned set,
 * or a failure log.
 */
package kd.scmc.iscc.ism.common.model.pricing.impl.taxrate;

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
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillEntriesModel;

/**
 * 需求方结算组织的内部客户默认税率取价
 *
 */
public class InCustomerTaxRatePricing extends AbstractTaxRatePricing {
	public InCustomerTaxRatePricing(ISMServiceContext serviceContext) {
		super(serviceContext);
	}

	@Override
	public Set<Long> handlePricing(String pricingkey, Collection<CoupleSettleBillEntriesModel> models,
			ISMRequestContext context) {
		Set<Long> ids = new HashSet<>(models.size());
		PricingLogHandler logHandler = context.getPricingLogHandler();
		OrgAssistant orgAssistant = this.getServiceContext().getOrgAssistant();
		List<CoupleSettleBillEntriesModel> tenantEntities = new ArrayList<>(models.size());
		List<CoupleSettleBillEntriesModel> tarTenantEntities = new ArrayList<>(models.size());
		Map<String, List<CoupleSettleBillEntriesModel>> tarTenantEntityMap = new HashMap<>(models.size());
		// Splits the entries by whether the demand side bill is a CT bill. Entries that are not go
		// to tenantEntities and are resolved locally below. CT entries are grouped by
		// "tenantId-accountId" of the demand bill, for example "100-200", so that they can be
		// resolved remotely.
		for (CoupleSettleBillEntriesModel coupleSettleModel : models) {
			if (!isAcrossTenant(coupleSettleModel.getBillModel().getDemBillModel())) {
				tenantEntities.add(coupleSettleModel);
			} else {
				String key = coupleSettleModel.getBillModel().getDemBillModel().getTenantId() + "-"
						+coupleSettleModel.getBillModel().getDemBillModel().getAccountId();
				List<CoupleSettleBillEntriesModel> coupleSettleModels = tarTenantEntityMap.get(key);
				if (coupleSettleModels == null) {
					coupleSettleModels = new ArrayList<>(16);
					tarTenantEntityMap.put(key, coupleSettleModels);
				}
				coupleSettleModels.add(coupleSettleModel);
				tarTenantEntities.add(coupleSettleModel);
			}
		}
		// The remote call is made only when at least one CT entry exists, and all groups go out in
		// a single request.
		if (!tarTenantEntityMap.isEmpty()) {
			Map<Long, Long> taxRateMap = CtBotpApiHelper.postTaxRate("InCustomerTaxRatePricing", tarTenantEntityMap);
			for (CoupleSettleBillEntriesModel model : tarTenantEntities) {
				Long billId = model.getId();
				// The remote result is keyed by demand organization ID rather than by entry, so
				// entries that share a demand organization get the same rate. A missing key is
				// logged with the no-default-rate message, because this path has no separate
				// no-inner-customer case.
				Long taxrate = taxRateMap.get(model.getBillModel().getDemandId());
				if (taxrate == null) {
					String failReason = ResManager.loadKDString("需求方结算组织的内部客户未设置默认税率。", "DemandOrgInnerCustomerNotSetTaxRate", "scmc-iscc-ism");
					logFailInfo(logHandler, model.getId(), pricingkey, failReason);
				} else {
					setTaxRateAndLog(taxrate.longValue(), model, logHandler, pricingkey);
					ids.add(billId);
				}
			}
		}
		for (CoupleSettleBillEntriesModel model: tenantEntities) {
			Long demandOrg = model.getBillModel().getDemandId();
			// Same-tenant entries resolve the inner customer locally. A missing customer and a
			// customer without a "taxrate" reference are logged with different messages.
			DynamicObject innerCustomer = orgAssistant.getInnerCustomerObj(demandOrg);
			if (innerCustomer == null) {
				String failReason = ResManager.loadKDString("需求方结算组织没有内部客户。", "DemandOrgHasNotInnerCustomer", "scmc-iscc-ism");
				logFailInfo(logHandler, model.getId(), pricingkey, failReason);
			} else {
				DynamicObject taxrate = innerCustomer.getDynamicObject("taxrate");
				if (taxrate == null) {
					String failReason = ResManager.loadKDString("需求方结算组织的内部客户未设置默认税率。", "DemandOrgInnerCustomerNotSetTaxRate", "scmc-iscc-ism");
					logFailInfo(logHandler, model.getId(), pricingkey, failReason);
				} else {
					// The DynamicObject overload stores only the rate's primary key on the entry.
					setTaxRateAndLog(taxrate, model, logHandler, pricingkey);
					ids.add(model.getId());
				}
			}
		}
		return ids;
	}
}
