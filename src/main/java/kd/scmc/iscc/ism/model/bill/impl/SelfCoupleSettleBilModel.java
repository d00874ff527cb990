/*
 * Builds a couple model from a single settle bill, in which each selected entry serves as its own
 * supply, demand and source side. buildSingle creates an empty model, and setSelfSrcModel clears
 * the inherited list and map, then creates one couple per entry, optionally limited to the given
 * entry ids. An id set through setId takes precedence over the inherited getId.
 */
package kd.scmc.iscc.ism.model.bill.impl;

import java.util.List;

import kd.scmc.iscc.ism.common.utils.CommonUtils;

public class SelfCoupleSettleBilModel extends CoupleSettleBillsModel {

    private Long id = null;

    /**
     * A null entry-id list means every entry of the bill is included.
     */
    public static SelfCoupleSettleBilModel buildSingle(SettleBillModel billModel) {
        return buildSingle(billModel, null);
    }

    /**
     * Builds a couple model whose supply, demand and source sides are all the given bill.
     *
     * @param billModel the bill
     * @param entryIds  entry ids to include; all entries when empty
     * @return the couple model
     */
    public static SelfCoupleSettleBilModel buildSingle(SettleBillModel billModel, List<Long> entryIds) {
        SelfCoupleSettleBilModel cpbillModel = new SelfCoupleSettleBilModel(null, null);
        cpbillModel.setSelfSrcModel(billModel, entryIds);
        return cpbillModel;
    }


    private void setSelfSrcModel(SettleBillModel billModel, List<Long> entryIds) {
        this.getEntryModelMap().clear();
        this.getEntries().clear();

        for (SettleBillEntryModel entryModel : billModel.getEntries()) {
            // The filter applies only when the id list is non-empty; an empty or null list keeps
            // all entries.
            if (CommonUtils.collectionIsNotEmpty(entryIds)
                    && !entryIds.contains(entryModel.getId())) {
                continue;
            }
            Long srcBillEntryId = (Long) entryModel.getValue("srcbillentryid");
            Long cpBillId = (Long) entryModel.getValue("srcbillid");
            String cpBillEntity = (String) entryModel.getValue("srcbillentity");
            // As on the supply side of the parent, an entry without a source entry id is keyed by
            // its own id.
            if (CommonUtils.idIsNull(srcBillEntryId)) {
                srcBillEntryId = entryModel.getId();
            }
            // Every entry is added to the list, but two entries with the same source entry id
            // share one map key, so the later one replaces the earlier in the map.
            CoupleSettleBillEntriesModel csbemodel = new CoupleSettleBillEntriesModel(srcBillEntryId, this, entryModel, entryModel);
            csbemodel.setSrcBillModel(entryModel);
            csbemodel.setSrcBillId(cpBillId);
            csbemodel.setSrcBillEntity(cpBillEntity);
            Long mainBillEntryId = (Long) entryModel.getValue("mainbillentryid");
            csbemodel.setMainEntryId(mainBillEntryId);
            this.getEntries().add(csbemodel);
            this.getEntryModelMap().put(srcBillEntryId, csbemodel);
        }
        // The bill-level sides are set only after the couples exist; all three point to this same
        // bill.
        this.setSupBillModel(billModel);
        this.setDemBillModel(billModel);
        super.setSrcBillModel(billModel);
    }

    protected SelfCoupleSettleBilModel(SettleBillModel supBillModel, SettleBillModel demBillModel) {
        super(supBillModel, demBillModel);
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Falls back to the inherited id only while no explicit id has been set.
     */
    @Override
    public long getId() {
        if (id != null) {
            return id;
        }
        return super.getId();
    }
}
