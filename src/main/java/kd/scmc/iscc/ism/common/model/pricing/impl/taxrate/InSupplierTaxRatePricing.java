/*
 * Fills each settlement entry's tax rate with the default tax rate of the inner supplier set for
 * the supply-side settlement organization. Entries whose supply bill is a CT bill are collected by
 * target tenant and account and resolved in one CtBotpApiHelper.postTaxRate call, whose result is
 * read by supplier organization ID. All other entries resolve the inner supplier locally through
 * OrgAssistant. Each entry ends with either a success log and its ID in the returned set, or a
 * failure log.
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
 * 内部供应商税率取价
 * <p>
 * 以供应方结算组织设置的内部供应商的默认税率为准。
 *
 */
public class InSupplierTaxRatePricing extends AbstractTaxRatePricing {

	public InSupplierTaxRatePricing(ISMServiceContext serviceContext) {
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
		// Splits the entries by whether the supply side bill is a CT bill. Entries that are not go
		// to tenantEntities and are resolved locally below. CT entries are grouped by
		// "tenantId-accountId" of the supply bill, for example "100-200", so that they can be
		// resolved remotely.
		for (CoupleSettleBillEntriesModel coupleSettleModel : models) {
			if (!isAcrossTenant(coupleSettleModel.getBillModel().getSupBillModel())) {
				tenantEntities.add(coupleSettleModel);
			} else {
				String key = coupleSettleModel.getBillModel().getSupBillModel().getTenantId() + "-"
						+coupleSettleModel.getBillModel().getSupBillModel().getAccountId();
				List<CoupleSettleBillEntriesModel> coupleSettleModels = tarTenantEntityMap.get(key);
				if (coupleSettleModels == null) {
					coupleSettleModels = new ArrayList<>(16);
					tarTenantEntityMap.put(key, coupleSettleModels);
				}
				coupleSettleModels.add(coupleSettleModel);
				tarTenantEntities.add(coupleSettleModel);
			}
		}
		// Nothing is posted when every entry is same-tenant; otherwise all tenant-account groups
		// go out in one request.
		if (!tarTenantEntityMap.isEmpty()) {
			Map<Long, Long> taxRateMap = CtBotpApiHelper.postTaxRate("InSupplierTaxRatePricing", tarTenantEntityMap);
			for (CoupleSettleBillEntriesModel model : tarTenantEntities) {
				Long billId = model.getId();
				// The lookup key is the supplier organization ID, so entries with the same
				// supplier organization receive the same rate. A missing key is reported with the
				// no-default-rate message, since this path cannot tell it apart from a missing
				// inner supplier.
				Long taxrate = taxRateMap.get(model.getBillModel().getSupplierId());
				if (taxrate == null) {
					String failReason = ResManager.loadKDString("供应方结算组织的内部供应商未设置默认税率。", "SupplierOrgInnerSupplierNotSetTaxRate", "scmc-iscc-ism");
					logFailInfo(logHandler, model.getId(), pricingkey, failReason);
				} else {
					setTaxRateAndLog(taxrate.longValue(), model, logHandler, pricingkey);
					ids.add(billId);
				}
			}
		}
		for (CoupleSettleBillEntriesModel model: tenantEntities) {
			Long supplierOrg = model.getBillModel().getSupplierId();
			// Local path: a missing inner supplier and an inner supplier without a "taxrate"
			// reference produce two distinct failure messages.
			DynamicObject innerSupplier = orgAssistant.getInnerSupplier(supplierOrg);
			if (innerSupplier == null) {
				String failReason = ResManager.loadKDString("供应方结算组织没有内部供应商。", "SupplierOrgHasNotInnerSupplier", "scmc-iscc-ism");
				logFailInfo(logHandler, model.getId(), pricingkey, failReason);
			} else {
				DynamicObject taxrate = innerSupplier.getDynamicObject("taxrate");
				if (taxrate == null) {
					String failReason = ResManager.loadKDString("供应方结算组织的内部供应商未设置默认税率。", "SupplierOrgInnerSupplierNotSetTaxRate", "scmc-iscc-ism");
					logFailInfo(logHandler, model.getId(), pricingkey, failReason);
				} else {
					// Only the rate record's primary key is written to the entry, via the
					// DynamicObject overload.
					setTaxRateAndLog(taxrate, model, logHandler, pricingkey);
					ids.add(model.getId());
				}
			}
		}
		return ids;
	}

}
