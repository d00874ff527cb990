/*
 * Builds a relation model for a dynamic path. The supplier and demand IDs passed in from the match
 * arguments are used for the head and copied onto every detail entry, whatever the entries' own
 * supplier and demand fields hold.
 */
package kd.scmc.iscc.ism.model.relation.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.iscc.ism.model.relation.AbstractRelationModel;
import kd.scmc.iscc.ism.model.relation.RelationEntryModel;

public class DynaRelationModel extends AbstractRelationModel {

    public DynaRelationModel(DynamicObject relationObj, SettleBillModel billModel, Long supplierId, Long demandId){
        super(relationObj, billModel);
        
        setSupplierId(supplierId);
        setDemandId(demandId);

        DynamicObjectCollection entries = relationObj.getDynamicObjectCollection("settlerelationdetail");
        for (DynamicObject entry : entries) {
            
            addEntry(new RelationEntryModel(supplierId, demandId, entry));
        }
    }
}
