/*
 * Wraps one settlement relation record together with the settlement bill it is applied to, and
 * collects what is built from them: entry models, selected bill rows and a generation result.
 * Subclasses fill in the supplier and demand IDs and the entry list in their constructors, using
 * the protected setters and addEntry. Callers then add bill rows and store the result. The cache
 * key is taken from the relation's primary key unless setKey was called first.
 */
package kd.scmc.iscc.ism.model.relation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.scmc.iscc.ism.common.model.args.BillSettleGenResult;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;

public abstract class AbstractRelationModel {
    
    /**
     * Stays null until setKey or the first getKey call, which then caches the value.
     */
    private String key = null;
    
    /** 基础数据：结算关系 */
    private final DynamicObject relationObj;
    /** 结算关系分录集合 */
    private List<RelationEntryModel> relationEntries = new ArrayList<>(16);
    
    /** 结算单数据模型 */
    private final SettleBillModel billModel;
    
    /** 结算单行对象数据集合缓存 */
    private Map<Long, ListSelectedRow> rows = new LinkedHashMap<>(16);
    
    private Long supplierId;
    
    private Long demandId;
    
    private BillSettleGenResult bsResult;
        
    protected AbstractRelationModel(DynamicObject relationObj, SettleBillModel billModel){
        
        this.billModel = billModel;
        
        this.relationObj = relationObj;
    }
    
    /**
     * True only when the relation's "gensequence" field equals "A". Any other value, including
     * null, gives false, because the literal is the receiver of equals.
     */
    public boolean isGenOutFirst(){
        
        return "A".equals(getRelationObj().getString("gensequence"));
    }
    
    /**
     * Same pattern: true only when "bizdirect" equals "R".
     */
    public boolean isDemFirst(){
        
        return "R".equals(getRelationObj().getString("bizdirect"));
    }
    
    public List<DynamicObject> getRelationDetails() {
        return this.relationObj.getDynamicObjectCollection("settlerelationdetail");
    }
    
    public DynamicObject getToOutGenPlan() {
        return this.relationObj.getDynamicObject("tooutgenerateplan");
    }
    
    /**
     * Builds a row that points at the bill's ID and entry key plus the given entry ID. Rows are
     * keyed by entry ID, so adding the same ID twice replaces the earlier row, and the
     * LinkedHashMap keeps first-insertion order.
     */
    public void addRow(Long entryId) {
        ListSelectedRow row = new ListSelectedRow();
        row.setPrimaryKeyValue(this.billModel.getId());
        row.setEntryEntityKey(this.billModel.getEntryKeyField());
        row.setEntryPrimaryKeyValue(entryId);
        rows.put(entryId, row);
    }
    
    protected void setSupplierId(Long supplierId) {
        this.supplierId = supplierId;
    }
    
    protected void setDemandId(Long demandId) {
        this.demandId = demandId;
    }
    
    /**
     * Links the entry back to this head before storing it, so getHeadModel on any entry added here
     * returns this model.
     */
    protected void addEntry(RelationEntryModel entryModel){
        entryModel.setHeadModel(this);
        this.relationEntries.add(entryModel);
    }
    
    public Long getDemandId() {
        return this.demandId;
    }
    
    public Long getSupplierId() {
        return this.supplierId;
    }

    public List<RelationEntryModel> getRelationEntries() {
        return relationEntries;
    }
    
    public DynamicObject getRelationObj() {
        return relationObj;
    }

    public SettleBillModel getBillModel() {
        return billModel;
    }

    /**
     * Returns the live map, not a copy, so changes made by callers show up here.
     */
    public Map<Long, ListSelectedRow> getRows() {
        return rows;
    }
    
    public void setKey(String key) {
        this.key = key;
    }
    
    /**
     * Example: a relation whose primary key is 100 gets key "100" on the first call. Later calls
     * return the cached string without reading the relation again.
     */
    public String getKey() {
        if (this.key == null){
            this.key = String.valueOf(DynamicObjectUtil.getPkValue(this.relationObj));
        }
        return this.key;
    }

    public void setResult(BillSettleGenResult bsResult){
        this.bsResult = bsResult;
    }
    
    public BillSettleGenResult getBsResult() {
        return bsResult;
    }
    
}
