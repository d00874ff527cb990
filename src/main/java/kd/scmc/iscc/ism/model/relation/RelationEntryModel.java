/*
 * Holds one detail entry of a settlement relation, along with the supplier and demand organization
 * IDs it applies to, a back-reference to its head model and the matched settlement parameter
 * result. The head link is set only by AbstractRelationModel.addEntry, through a package-private
 * setter, so an entry built directly has no head until it is added.
 */
package kd.scmc.iscc.ism.model.relation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.model.match.entity.MatchResult;
import kd.scmc.iscc.ism.model.match.unit.impl.SettleParamMatchUnit;

public class RelationEntryModel {
    
    private AbstractRelationModel headModel;  //  需要初始化关联
    /** 供货组织ID  */
    private Long supplierId;
    /** 需求组织ID  */
    private Long demandId;
    /** 结算关系分录对象  */
    private DynamicObject relationEntryObj;
    
    /**
     * Null until setSettleParamMU is called; no code here sets it.
     */
    private MatchResult<SettleParamMatchUnit> settleParamMU;
    
    /**
     * Reads the IDs from the entry's own "supplier" and "demand" references, as
     * CommonRelationModel does. DynaRelationModel instead passes its own IDs to the constructor.
     */
    public static RelationEntryModel create(DynamicObject relationEntryObj){
        
        Long supplierId = DynamicObjectUtil.getPkValue(relationEntryObj.getDynamicObject("supplier"));
        Long demandId = DynamicObjectUtil.getPkValue(relationEntryObj.getDynamicObject("demand"));
        return new RelationEntryModel(supplierId, demandId, relationEntryObj);
    }
    
    public RelationEntryModel(Long supplierId, Long demandId, DynamicObject relationEntryObj){
        
        this.supplierId = supplierId;
        this.demandId = demandId;
        this.relationEntryObj = relationEntryObj;
    }

    public MatchResult<SettleParamMatchUnit> getSettleParamMU() {
        return settleParamMU;
    }

    public void setSettleParamMU(MatchResult<SettleParamMatchUnit> settleParamMU) {
        this.settleParamMU = settleParamMU;
    }

    public Long getSupplierId() {
        return supplierId;
    }
    
    public Long getDemandId() {
        return demandId;
    }
    
    public DynamicObject getObj() {
        return relationEntryObj;
    }
    
    public AbstractRelationModel getHeadModel() {
        return headModel;
    }
    
    void setHeadModel(AbstractRelationModel headModel) {
        this.headModel = headModel;
    }
    
}
