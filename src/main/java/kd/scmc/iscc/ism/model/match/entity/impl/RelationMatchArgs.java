/*
 * Match arguments for one settle bill, carrying either a settle relation found directly or the
 * supplier and demand organizations used to look one up. Setting the relation also sets the result
 * id to its primary key. setSupAndDem writes org ids and the direction into the addition info
 * under settleorg, owner and bizdirect, the names RelationGroupStrategy reads back.
 */
package kd.scmc.iscc.ism.model.match.entity.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.model.bill.ISettleBillModel;
import kd.scmc.iscc.ism.model.match.entity.MatchArgs;

public class RelationMatchArgs extends MatchArgs {

    private DynamicObject settleRelation;

    private DynamicObject supplierOrg;

    private DynamicObject demandOrg;

    public RelationMatchArgs(ISettleBillModel billModel) {
        super(billModel.getId(), billModel);
    }

    public void setSettleRelation(DynamicObject settleRelation) {
        // A null relation is ignored, so an earlier relation and result id stay in place.
        if (settleRelation != null) {
            this.settleRelation = settleRelation;
            setResultId(DynamicObjectUtil.getPkValue(settleRelation));
        }
    }

    public void setSupAndDem(DynamicObject supplierOrg, DynamicObject demandOrg, String direct) {
        // An org is kept only when its entity type is bos_org; any other object is dropped,
        // leaving its field and addition info unset.
        if (supplierOrg != null && "bos_org".equals(supplierOrg.getDataEntityType().getName())) {
            this.supplierOrg = supplierOrg;
            putAdditionInfo("settleorg", DynamicObjectUtil.getPkValue(supplierOrg));
        }
        if (demandOrg != null && "bos_org".equals(demandOrg.getDataEntityType().getName())) {
            this.demandOrg = demandOrg;
            putAdditionInfo("owner", DynamicObjectUtil.getPkValue(demandOrg));
        }
        // A null or empty direction leaves bizdirect unset.
        if (StringUtils.isNotEmpty(direct)) {
            putAdditionInfo("bizdirect", direct);
        }

    }

    public DynamicObject getSettleRelation() {
        return settleRelation;
    }

    public DynamicObject getSupplierOrg() {
        return supplierOrg;
    }

    public DynamicObject getDemandOrg() {
        return demandOrg;
    }

    public boolean canDoMatch() {

        // True when a relation is set; otherwise only when both orgs are set, so a supplier with a
        // null demand gives false.
        return settleRelation != null ? true : supplierOrg == null || demandOrg == null ? false : true;
    }
}
