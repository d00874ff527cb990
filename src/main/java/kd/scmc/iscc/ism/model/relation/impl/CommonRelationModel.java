/*
 * Builds a relation model from a fixed settlement relation. The head supplier and demand IDs come
 * from the record's "settleorg" and "owner" fields. Each detail entry keeps the supplier and
 * demand read from its own "supplier" and "demand" fields. Entries are added in collection order,
 * and each is linked back to this model.
 */
package kd.scmc.iscc.ism.model.relation.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.iscc.ism.model.relation.AbstractRelationModel;
import kd.scmc.iscc.ism.model.relation.RelationEntryModel;

public class CommonRelationModel extends AbstractRelationModel {

    public CommonRelationModel(DynamicObject relationObj, SettleBillModel billModel) {
        
        super(relationObj, billModel);
        setSupplierId(DynamicObjectUtil.getPkValue(relationObj.getDynamicObject("settleorg")));
        setDemandId(DynamicObjectUtil.getPkValue(relationObj.getDynamicObject("owner")));
        
        DynamicObjectCollection entries = relationObj.getDynamicObjectCollection("settlerelationdetail");
        
        for (DynamicObject entry : entries) {
            
            Long supplierId = DynamicObjectUtil.getPkValue(entry.getDynamicObject("supplier"));
            Long demandId = DynamicObjectUtil.getPkValue(entry.getDynamicObject("demand"));
            addEntry(new RelationEntryModel(supplierId, demandId, entry));
        }
    }
    
}
