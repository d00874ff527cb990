/*
 * Turns a relation match result into a relation model or a string key, choosing the path by the
 * relation's "isdynapath" flag. For a dynamic path, the supplier and demand IDs come from the
 * match arguments ("settleorg" and "owner" in the addition info). Otherwise they come from the
 * relation record's own fields of the same names. buildKey and create branch on the same flag, so
 * a key and a model built from one match agree on which IDs they use.
 */
package kd.scmc.iscc.ism.model.relation;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.iscc.ism.model.match.entity.MatchResult;
import kd.scmc.iscc.ism.model.match.unit.impl.SettleRelationMatchUnit;
import kd.scmc.iscc.ism.model.relation.impl.CommonRelationModel;
import kd.scmc.iscc.ism.model.relation.impl.DynaRelationModel;

public class RelationModelFactory {

    /**
     * The argument values are cast to Long, so a value of any other type throws
     * ClassCastException, while a missing value is passed on as null.
     */
    public static String buildKey(MatchResult<SettleRelationMatchUnit> matchResult){
        
        SettleRelationMatchUnit unit = matchResult.getMatchedUnit();
        
        Map<String, Object> args = matchResult.getArgs().getAdditionInfo();
        
        Long supplierId = (Long) args.get("settleorg");
        
        Long demandId = (Long) args.get("owner");
        
        return buildKey(supplierId, demandId, unit);
    }
    
    /**
     * Example: a dynamic relation with primary key 100 and arguments settleorg 1 and owner 2 gives
     * "DYNA-100-1-2". A static relation with key 100 whose settleorg and owner have keys 3 and 4
     * gives "STAT-100-3-4". A null ID is appended as the text "null".
     */
    private static String buildKey(Long defSupId, Long defDemId, SettleRelationMatchUnit unit){
        
        DynamicObject relationObj = unit.getResultObject();
        
        String mark = null;
        // These defaults are overwritten in both branches.
        Long supplierId = 0L;
        Long demandId = 0L;
        if(relationObj.getBoolean("isdynapath")){
            
            mark = "DYNA";
            supplierId = defSupId;
            demandId = defDemId;
            
        }else{
            
            mark = "STAT";
            supplierId = DynamicObjectUtil.getPkValue(relationObj.getDynamicObject("settleorg"));
            demandId = DynamicObjectUtil.getPkValue(relationObj.getDynamicObject("owner"));
            
        }
        
        StringBuilder keyBuilder = new StringBuilder();
        keyBuilder.append(mark);
        keyBuilder.append('-');
        keyBuilder.append(DynamicObjectUtil.getPkValue(relationObj));
        keyBuilder.append('-');
        keyBuilder.append(supplierId);
        keyBuilder.append('-');
        keyBuilder.append(demandId);
        
        return keyBuilder.toString();
    }
    
    

    /**
     * Returns a DynaRelationModel for dynamic paths and a CommonRelationModel otherwise, using the
     * same arguments as buildKey.
     */
    public static AbstractRelationModel create(MatchResult<SettleRelationMatchUnit> matchResult,
            SettleBillModel billModel){
        
        SettleRelationMatchUnit unit = matchResult.getMatchedUnit();
        
        DynamicObject relationObj = unit.getResultObject();
        
        boolean isDynaPath = relationObj.getBoolean("isdynapath");
        
        if (isDynaPath){
            
            Map<String, Object> args = matchResult.getArgs().getAdditionInfo();
            
            Long supplierId = (Long) args.get("settleorg");
            
            Long demandId = (Long) args.get("owner");
            
            return new DynaRelationModel(relationObj, billModel, supplierId, demandId);
        }
        
        return new CommonRelationModel(relationObj, billModel);
    }

}
