/*
 * Pairs the entries of a supply-side and a demand-side settle bill into
 * CoupleSettleBillEntriesModel objects, keyed by the source entry id they share, and keeps them in
 * both an ordered list and an id-keyed map. The private init clears both collections and walks
 * supply entries first, then demand entries. A demand entry whose source entry id matches an
 * existing couple joins it; any other demand entry starts a couple of its own. setSrcBillModel
 * then attaches the matching source-bill entry to each couple by key, so it must run after
 * pairing, which init(src, sup, dem) ensures. Alongside the pairs it holds settlement context
 * (supplier and demand ids from a relation entry, price rule, exchange-rate date, settle currency)
 * and forwards exchange-table setup and write-back to whichever sides are present.
 */
package kd.scmc.iscc.ism.model.bill.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.common.model.assist.OrgAssistant;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.model.relation.RelationEntryModel;

public class CoupleSettleBillsModel extends AbstractCoupleSettleBillsModel<SettleBillModel> {

    /**
     * The list and the map hold the same couple objects; the list keeps creation order
     * (supply-keyed couples first, then demand-only ones) and the map indexes them by source entry
     * id.
     */
    private List<CoupleSettleBillEntriesModel> entries = new ArrayList(16);
    private Map<Long, CoupleSettleBillEntriesModel> entryModelMap = new HashMap(16);
    /**
     * Supplier and demand ids start at 0 and are changed only through setEntryModel or their
     * setters.
     */
    private Long supplierId = 0L;
    private Long demandId = 0L;
    private RelationEntryModel relEntryModel = null;
    private DynamicObject priceRuleObj = null;
    private Date exRateDate = null;
    private Long settleCurrencyId = 0L;

    /**
     * No bills are set and init is not run, so the couple stays empty until init(src, sup, dem) is
     * called.
     */
    public static CoupleSettleBillsModel build() {
        return new CoupleSettleBillsModel(null, null);
    }

    /**
     * The order matters: both sides must be set before pairing, and pairing must finish before
     * setSrcBillModel, which walks the map and would attach nothing to an empty one. srcBillModel
     * must be non-null because the override calls getEntryModel on it.
     */
    public void init(SettleBillModel srcBillModel, SettleBillModel supBillModel, SettleBillModel demBillModel) {
        this.setSupBillModel(supBillModel);

        this.setDemBillModel(demBillModel);
        this.init();
        this.setSrcBillModel(srcBillModel);
    }

    /**
     * Pairs the two bills' entries but attaches no source bill; call setSrcBillModel afterwards if
     * source entries are needed.
     */
    public static CoupleSettleBillsModel build(SettleBillModel supBillModel, SettleBillModel demBillModel) {
        CoupleSettleBillsModel billModel = new CoupleSettleBillsModel(supBillModel, demBillModel);
        billModel.init();
        return billModel;
    }

    protected CoupleSettleBillsModel(SettleBillModel supBillModel, SettleBillModel demBillModel) {
        super(supBillModel, demBillModel);
    }


    /**
     * Clearing both collections first lets this run again without leaving stale couples.
     */
    private void init() {
        this.entryModelMap.clear();
        this.entries.clear();
        // pair entries by their source entry id, supply side first
        SettleBillModel supBillModel = this.getSupBillModel();
        if (supBillModel != null) {
            for (SettleBillEntryModel entryModel : supBillModel.getEntries()) {
                Long cpEntryId = (Long) entryModel.getValue("srcbillentryid");
                Long cpBillId = (Long) entryModel.getValue("srcbillid");
                String cpBillEntity = (String) entryModel.getValue("srcbillentity");
                // An entry with no source entry id is keyed by its own id. For example, supply
                // entry 7 with no source gets key 7, and a demand entry whose srcbillentryid is 7
                // joins that couple.
                if (CommonUtils.idIsNull(cpEntryId)) {
                    cpEntryId = entryModel.getId();
                }
                CoupleSettleBillEntriesModel csbemodel = this.entryModelMap.get(cpEntryId);
                if (csbemodel == null) {
                    Long mainBillEntryId = (Long) entryModel.getValue("mainbillentryid");
                    csbemodel = new CoupleSettleBillEntriesModel(cpEntryId, this, entryModel, null);
                    csbemodel.setMainEntryId(mainBillEntryId);
                    csbemodel.setSrcBillId(cpBillId);
                    csbemodel.setSrcBillEntity(cpBillEntity);
                    csbemodel.setTenantId(entryModel.getTenantId());
                    csbemodel.setAccountId(entryModel.getAccountId());
                    this.entries.add(csbemodel);
                    this.entryModelMap.put(cpEntryId, csbemodel);
                } else {
                    csbemodel.setSupBillModel(entryModel);
                }
            }
        }
        SettleBillModel demBillModel = this.getDemBillModel();
        if (demBillModel != null) {
            for (SettleBillEntryModel entryModel : demBillModel.getEntries()) {
                Long srcBillEntryId = (Long) entryModel.getValue("srcbillentryid");
                Long cpBillId = (Long) entryModel.getValue("srcbillid");
                String cpBillEntity = (String) entryModel.getValue("srcbillentity");
                // Unlike the supply side, a demand entry without a source entry id is skipped
                // rather than keyed by its own id.
                if (srcBillEntryId == null) {
                    continue;
                }
                CoupleSettleBillEntriesModel csbemodel = this.entryModelMap.get(srcBillEntryId);
                // With no matching supply couple, the demand entry becomes a couple whose supply
                // side is null.
                if (csbemodel == null) {
                    Long mainBillEntryId = (Long) entryModel.getValue("mainbillentryid");
                    csbemodel = new CoupleSettleBillEntriesModel(srcBillEntryId, this, null, entryModel);
                    csbemodel.setMainEntryId(mainBillEntryId);
                    csbemodel.setSrcBillId(cpBillId);
                    csbemodel.setSrcBillEntity(cpBillEntity);
                    csbemodel.setTenantId(entryModel.getTenantId());
                    csbemodel.setAccountId(entryModel.getAccountId());
                    this.entries.add(csbemodel);
                    this.entryModelMap.put(srcBillEntryId, csbemodel);
                } else {
                    csbemodel.setDemBillModel(entryModel);
                }
            }
        }
    }

    /**
     * Each side present resolves its own base currency and exchange table from its main business
     * org.
     */
    public void initExrateTable(OrgAssistant orgAssistant) {
        if (this.getSupBillModel() != null) {
            this.getSupBillModel().initExrateTable(orgAssistant);
        }
        if (this.getDemBillModel() != null) {
            this.getDemBillModel().initExrateTable(orgAssistant);
        }
    }

    /**
     * Each couple receives the source-bill entry whose id equals its key; getEntryModel returns
     * null for an id the source bill lacks, so that couple's source side becomes null.
     */
    @Override
    public void setSrcBillModel(SettleBillModel srcBillModel) {
        for (Map.Entry<Long, CoupleSettleBillEntriesModel> cpModel : this.entryModelMap.entrySet()) {
            SettleBillEntryModel srcEntryModel = srcBillModel.getEntryModel(cpModel.getKey());
            cpModel.getValue().setSrcBillModel(srcEntryModel);
        }
        super.setSrcBillModel(srcBillModel);
    }

    /**
     * The returned list and map are the objects held here, and SelfCoupleSettleBilModel clears and
     * refills them through these getters.
     */
    public List<CoupleSettleBillEntriesModel> getEntries() {
        return this.entries;
    }

    public CoupleSettleBillEntriesModel getEntryBySrcEntryId(Long srcEntryId) {
        return this.entryModelMap.get(srcEntryId);
    }

    public void setExRateDate(Date exRateDate) {
        this.exRateDate = exRateDate;
    }

    public Date getExRateDate() {
        return this.exRateDate;
    }

    public void setSettleCurrencyId(Long settleCurrencyId) {
        this.settleCurrencyId = settleCurrencyId;
    }

    public Long getSettleCurrencyId() {
        return this.settleCurrencyId;
    }

    public Long getSupplierId() {
        return supplierId;
    }

    public Long getDemandId() {
        return demandId;
    }

    public DynamicObject getPriceRuleObj() {
        return priceRuleObj;
    }

    public void setPriceRuleObj(DynamicObject priceRuleObj) {
        this.priceRuleObj = priceRuleObj;
    }

    /**
     * Returns null until a relation entry has been set.
     */
    public DynamicObject getEntrySettleRelation() {
        if (relEntryModel != null ) {
            return relEntryModel.getObj();
        }
        return null;
    }

    /**
     * Each present side writes its head values and then its entry values back to its bill object.
     */
    public void writeToBill() {
        if (this.getSupBillModel() != null) {
            this.getSupBillModel().writeToBill();
        }
        if (this.getDemBillModel() != null) {
            this.getDemBillModel().writeToBill();
        }
    }

    /**
     * Also copies the supplier and demand ids from the relation entry, so entryModel must be
     * non-null.
     */
    public void setEntryModel(RelationEntryModel entryModel) {
        this.relEntryModel = entryModel;
        this.supplierId = entryModel.getSupplierId();
        this.demandId = entryModel.getDemandId();
    }

    public RelationEntryModel getEntryModel() {
        return relEntryModel;
    }

    public void setSupplierId(Long supplierId) {
        this.supplierId = supplierId;
    }

    public void setDemandId(Long demandId) {

        this.demandId = demandId;
    }

    /**
     * Unlike setEntryModel, this replaces the relation but leaves supplierId and demandId
     * unchanged.
     */
    @Deprecated
    public void setEntrySettleRelation(DynamicObject entrySettleRelation) {
        this.relEntryModel = RelationEntryModel.create(entrySettleRelation);
    }

    public Map<Long, CoupleSettleBillEntriesModel> getEntryModelMap() {
        return entryModelMap;
    }

    /**
     * At couple level these return null; the per-couple tenant and account ids are copied from
     * each entry in init.
     */
    public String getTenantId() {
        return null;
    }

    public String getAccountId() {
        return null;
    }

    /**
     * True when either present side is marked as a CT bill.
     */
    public boolean isCTBill() {
        SettleBillModel demBillModel = this.getDemBillModel();
        SettleBillModel supBillModel = this.getSupBillModel();
        return (demBillModel != null && demBillModel.isCTBill())
                || (supBillModel != null && supBillModel.isCTBill());
    }
}
