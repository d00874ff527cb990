/*
 * Sets each pair's settlement currency from the demand organization's inner customer. Pairs are
 * split by their demand-side bill: local ones are resolved through OrgAssistant, while
 * cross-tenant ones are grouped by "tenantId-accountId" and sent in one
 * CtBotpApiHelper.postCurrency call that returns currency ids keyed by demand organization id.
 * Cross-tenant pairs are processed before local ones, and pairs without a currency are logged as
 * failures and skipped. The returned set holds the ids of bills that got a currency.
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
 * @Description 需求方内部客户结算币别取值算法
 */
public class InCustomerCurrencyPricing extends AbstractCurrencyPricing {

    public InCustomerCurrencyPricing(ISMServiceContext serviceContext) {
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
        // Groups cross-tenant pairs by target tenant and account, e.g. tenant "t1" with account
        // "a1" gives key "t1-a1"; tarTenantEntities keeps the same pairs in input order for the
        // later loop.
        Map<String, List<CoupleSettleBillsModel>> tarTenantEntityMap = new HashMap<>(models.size());
        for (CoupleSettleBillsModel coupleSettleModel : models) {
            if (isCurrentTenant(coupleSettleModel.getDemBillModel())) {
                tenantEntities.add(coupleSettleModel);
            } else {
                // Only reached when isCurrentTenant returned false, which needs a non-null demand
                // bill model, so the getters here are called on an existing model.
                String key = coupleSettleModel.getDemBillModel().getTenantId() + "-" + coupleSettleModel.getDemBillModel().getAccountId();
                List<CoupleSettleBillsModel> coupleSettleModels = tarTenantEntityMap.get(key);
                if(coupleSettleModels == null) {
                    coupleSettleModels = new ArrayList<>(16);
                    tarTenantEntityMap.put(key, coupleSettleModels);
                }
                coupleSettleModels.add(coupleSettleModel);
                tarTenantEntities.add(coupleSettleModel);
            }
        }
        // Skips the remote call entirely when every pair is local.
        if(!tarTenantEntityMap.isEmpty()) {
            Map<Long, Long> currencyMap = CtBotpApiHelper.postCurrency("InCustomerCurrencyPricing", tarTenantEntityMap);
            for (CoupleSettleBillsModel model : tarTenantEntities) {
                long billId = model.getId();
                // The result is keyed by demand org id, so two pairs with the same demand org, say
                // 100, both read currencyMap.get(100); a missing entry is reported as no inner
                // customer.
                Long currency = currencyMap.get(model.getDemandId());
                if (currency == null) {
                    String failReason = ResManager.loadKDString("需求方结算组织没有内部客户。",
                            "DemandOrgHasNotInnerCustomer",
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
            Long demandOrg = model.getDemandId();
            // Local path: the inner customer object must exist and carry a settlementcyid
            // reference, and each missing step gets its own failure message.
            DynamicObject innerCustomer = orgAssistant.getInnerCustomerObj(demandOrg);
            if (innerCustomer == null) {
                String failReason = ResManager.loadKDString("需求方结算组织没有内部客户。",
                        "DemandOrgHasNotInnerCustomer",
                        "scmc-iscc-ism", new Object[0]);
                this.logFailInfo(logHandler, billId, pricingkey, failReason);
                continue;
            }
            DynamicObject currency = innerCustomer
                    .getDynamicObject("settlementcyid");
            if (currency == null) {
                String failReason = ResManager.loadKDString("需求方结算组织的内部客户未设置结算币别。",
                        "DemandOrgInnerCustomerNotSetCurrency",
                        "scmc-iscc-ism", new Object[0]);
                this.logFailInfo(logHandler, billId, pricingkey, failReason);
                continue;
            }
            setCurrencyAndLog(currency, model, logHandler, pricingkey);
            ids.add(billId);
        }

        // Bills that failed are absent from the set but have a failure entry in the pricing log.
        return ids;
    }
}
