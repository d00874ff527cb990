/*
 * Builds one settlement log record (entity iscc_ism_settlelog) with an entry row per settlement
 * outcome, and keeps a BillExecSequence of the generated bills. A handler comes either from build,
 * which fills the header from the source bill and the request context, or from load, which
 * rebuilds the sequence from a saved log. logInfo and logNoGenInfo add entries.
 * updateSettleBillStatus later rewrites the entry statuses from a batch result, and preSaveLog
 * sets the final header status and counts before saving. The "U" status from setMatchFail and the
 * "N" status from logNoGenInfo are left unchanged by preSaveLog.
 */
package kd.scmc.iscc.ism.common.model.log;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.iscc.ism.common.model.ISMServiceContext;
import kd.scmc.iscc.ism.common.model.args.GenerateBillArgs;
import kd.scmc.iscc.ism.common.model.args.GenerateResult;
import kd.scmc.iscc.ism.common.model.entity.BillExecSequence;
import kd.scmc.iscc.ism.common.model.entity.BillExecuteInfo;
import kd.scmc.iscc.ism.common.model.mapper.DynamicObjectCacheMapper;
import kd.scmc.iscc.ism.common.result.BatchBillOpResult;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.common.utils.SettleLogUtils;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.iscc.ism.model.relation.AbstractRelationModel;
import kd.scmc.iscc.ism.model.relation.RelationEntryModel;

/**
 * 结算执行日志处理器
 */
public class SettleLogHandler {
    
    private final static Log logger = LogFactory.getLog(SettleLogHandler.class);

    /**
     * Generated bills grouped by relation key; it is filled by logInfo on each successful
     * generation, or by load from the saved entries.
     */
    private BillExecSequence sequence = new BillExecSequence();
    /**
     * Either created lazily by getDataLog with a newly generated id, or assigned by load to the
     * saved record so that its id is kept.
     */
    private DynamicObject logInfo = null;

    public static SettleLogHandler build(SettleBillModel bill){
        SettleLogHandler logHandler = new SettleLogHandler();
        logHandler.initLog(bill);
        return logHandler;
    }

    @SuppressWarnings("deprecation")
    public static SettleLogHandler load(DynamicObject settleLogObj){
        RequestContext rc = RequestContext.get();
        String curTenantId =  rc.getTenantId();
        String curAccountId = rc.getAccountId();
        
        SettleLogHandler logHandler = new SettleLogHandler();
        BillExecSequence sequence = logHandler.getSequence();
        sequence.setBizTraceNo(settleLogObj.getString("biztraceno"));
        DynamicObjectCollection logEntries = settleLogObj.getDynamicObjectCollection("entryentity");
        for(DynamicObject logEntry : logEntries){
            String groupKey = logEntry.getString("groupkey");
            Long billId = logEntry.getLong("settlebillid");
            if(CommonUtils.idIsNull(billId)) {
            	continue;
            }
            String tgtTenantId = logEntry.getString("tgttenantid");
            String tgtAccountId = logEntry.getString("tgtaccount");
            
            // Cross-tenant needs both tenant and account set and either of them different from the
            // current ones.
            boolean isAcrossTenant = StringUtils.isNotEmpty(tgtTenantId) && StringUtils.isNotEmpty(tgtAccountId)
                    && (!tgtTenantId.equals(curTenantId) || !tgtAccountId.equals(curAccountId));
            
            String entityType = logEntry.getDynamicObject("settlebilltype").getString("number");
            String billNo = logEntry.getString("settlebillno");
            
            BillExecuteInfo billExecuteInfo = new BillExecuteInfo(entityType, billId.longValue(), logEntry.getDynamicObject("bizflow"));
            billExecuteInfo.setBillNo(billNo);
            // Example: if the target tenant matches the current one but the target account
            // differs, the entry counts as cross-tenant and both target ids are set. If the target
            // tenant is empty, the info stays local.
            if(isAcrossTenant) {
                billExecuteInfo.setAcrossTenant(true);
                billExecuteInfo.setTenantId(tgtTenantId);
                billExecuteInfo.setAccountId(tgtAccountId);
            }
            sequence.addExecInfo(groupKey, billExecuteInfo);
        }
        logHandler.logInfo = settleLogObj;
        return logHandler;
        
    }

    private SettleLogHandler(){};

    /**
     * Called only from build. getDataLog creates the record here, and createdate and editdate
     * share one timestamp.
     */
    private void initLog(SettleBillModel bill){
        DynamicObject dataLog = getDataLog();
        dataLog.set("sourceid", bill.getId());
        dataLog.set("sourcenum", bill.getObj().get("billno"));
        dataLog.set("sourcetype", bill.getBillEntityType());
        RequestContext requestContext = RequestContext.get();
        dataLog.set("tenantid", requestContext.getTenantId());
        dataLog.set("account", requestContext.getAccountId());
        Date curDate = new Date();
        dataLog.set("createdate", curDate);
        dataLog.set("editdate",curDate);
    }

    /**
     * 增加未生成记录的关系日志
     * @param relModels
     */
    public void logNoGenInfo(Collection<AbstractRelationModel> relModels){
        // Marks the whole log as not generated; preSaveLog keeps this "N" status instead of
        // recomputing it.
        getDataLog().set("createstatus", "N");
        // Adds one row per relation entry, each with iscreat false and billstatus "0". The entry's
        // own supplier and demand become the path ends, and the relation's supplier and demand
        // become the main orgs.
        for(AbstractRelationModel relModel : relModels){
            for(RelationEntryModel entryModel : relModel.getRelationEntries()){
                Map<String, Object> map = new HashMap<>(64);
                map.put("settledate", new Date());
                map.put("esupsettleorg", entryModel.getSupplierId());
                map.put("edemandorg", entryModel.getDemandId());
                map.put("supsettleorg", relModel.getSupplierId());
                map.put("oppositeorg", relModel.getDemandId());
                map.put("settlerelation", relModel.getRelationObj().getPkValue());
    
                map.put("groupkey",  relModel.getKey());
                map.put("iscreat", Boolean.FALSE);
                map.put("billstatus", "0");
                map.put("relationtype", "other");
                
                addLogEntry(map);
            }
        }
    }
    
    /**
     * 增加结算关系的结算日志
     * @param relModel  结算关系数据实体
     * @param genArgs  结算参数
     * @param result  结算结果
     */
    public void logInfo(AbstractRelationModel relModel, GenerateBillArgs genArgs, GenerateResult result){
        // A null relation or result adds no entry. genArgs must be non-null because it is read
        // below without a check.
        if(relModel == null || result == null) {
        	return;
        }

        Map<String, Object> map = new HashMap<>(64);
        map.put("settledate", new Date());
        map.put("settlebilltype", result.getBillType());
        map.put("botpid", result.getBotpid());
        map.put("tenantbotpid", result.getTenantBOTPId()); 
        map.put("bizflow", result.getBizFlow());

        map.put("supsettleorg", relModel.getSupplierId());
        map.put("oppositeorg", relModel.getDemandId());
        map.put("settlerelation", relModel.getRelationObj().getPkValue());

        map.put("groupkey",  relModel.getKey());
        map.put("tgttenantid", result.getTgtTenantId());
        map.put("tgtaccount", result.getTgtAccountId());

        // With a dynamic-path relation, the path ends come from the relation model itself;
        // otherwise they come from the entry relation's supplier and demand. With no entry
        // relation, no path fields are set, so preSaveLog writes no path text for the row.
        DynamicObject entrySettlerelation = genArgs.getEntrySettlerelation();
        if(entrySettlerelation != null){
            map.put("settlepath", entrySettlerelation.getPkValue());
            if(relModel.getRelationObj().getBoolean("isdynapath")){
                map.put("esupsettleorg", relModel.getSupplierId());
                map.put("edemandorg", relModel.getDemandId());
            }
            else {
                DynamicObject supplier = entrySettlerelation.getDynamicObject("supplier");
                DynamicObject demand = entrySettlerelation.getDynamicObject("demand");
                map.put("esupsettleorg", DynamicObjectUtil.getPkValue(supplier));
                map.put("edemandorg", DynamicObjectUtil.getPkValue(demand));
            }
        }
        

        map.put("relationtype", genArgs.getGenType());
        // On success the bill is added to the execution sequence under the relation key.
        // billstatus is "2" when result.isCTBill() holds and "1" otherwise. The settlebilltype
        // taken from the result is overwritten by the generated bill's entity type.
        if(result.isSuccess()){
            SettleBillModel genbillModel = result.getBill();
            map.put("iscreat", Boolean.TRUE);
            if(result.isCTBill()){
                map.put("billstatus", "2");
            }
            else {
                map.put("billstatus", "1");
            }
            
            map.put("settlebillid", genbillModel.getId());
            map.put("settlebilltype", genbillModel.getBillEntityType());
            map.put("groupnumber", genbillModel.getValue("groupnumber"));
            String billNo = genbillModel.getBillNo(); //获取结算生成的结算单billNo
            map.put("settlebillno", billNo);
            
            BillExecuteInfo info = new BillExecuteInfo(genbillModel, result.getBizFlow());
            sequence.addExecInfo(relModel.getKey(), info);
            info.setBillNo(billNo);
        }
        else {
        	map.put("iscreat", Boolean.FALSE);
        	map.put("billstatus", "0");
            // On failure with isCTBill, the row still carries the deleted bill id, which
            // updateSettleBillStatus later looks up in the batch result.
            if(result.isCTBill()) {
            	map.put("settlebillid", result.getDelBillId());
            }
        	
        	String failReason = result.getFailReason();
        	//避免单身记录超大进行切割
            if(failReason.length() >= 1500){
            	failReason = failReason.substring(0, 1500 - 3).concat("...");
            }
            map.put("failcause", failReason);
        }

        addLogEntry(map);
    }

    /**
     * seq is the collection size after addNew, so rows are numbered from 1 in insertion order.
     * Each map key is set as a field name on the new row, so keys must match fields of the entry
     * entity.
     */
    private void addLogEntry(Map<String, Object> logEntry){
    	if(logEntry == null) {
    		return;
    	}
    	logger.info("组织间结算-日志记录单据生成信息："+logEntry);
        DynamicObjectCollection logInfoEntry = getDataLogInfo();
        DynamicObject settleLogInfo = logInfoEntry.addNew();
        settleLogInfo.set("seq", logInfoEntry.size());
        for(Map.Entry<String, Object> entry : logEntry.entrySet()){
            settleLogInfo.set(entry.getKey(), entry.getValue());
        }
    }

    /**
     * 更新结算执行最终的状态
     */
    public void updateSettleBillStatus(BatchBillOpResult positiveExecute){
        
        // Each entry's billstatus is replaced by the converted status of its bill id, including
        // rows that logged no bill. A non-empty failure reason also sets the header status to "B".
        // If preSaveLog runs afterwards, it replaces "B" with "W" or "C" unless the status is "U"
        // or "N".
        Map<Long, String> statusInfo = positiveExecute.getBillStatusInfo();
        for(DynamicObject logEntry : getDataLogInfo()){
            long settleBillId = logEntry.getLong("settlebillid");
            logEntry.set("billstatus",  SettleLogUtils.transferToLogStatus(statusInfo.get(settleBillId)));

            String failReason = positiveExecute.getFailReasonInfo().get(settleBillId);
            if(StringUtils.isNotEmpty(failReason)) {
                logEntry.set("failcause", SettleLogUtils.entryErroMsgCutDown(failReason));
                this.getDataLog().set("createstatus","B");
            }
        }
    }
    
    /**
     * 保存结算日志前的数据处理(设置状态、各类计数等信息)
     */
    public DynamicObject preSaveLog(ISMServiceContext serviceContext){
        DynamicObject dataLog = getDataLog();
        int actualCount = 0;
        boolean isAllCreate = true;

        // When both org ids are Long, the row gets a path text "supplier name -> demand name",
        // read through the context's cache mapper. An org that is not found prints as "null", as
        // in "Sup A -> null".
        for(DynamicObject singledata : getDataLogInfo()) {
            Object supOrg = singledata.get("esupsettleorg");
            Object demOrg = singledata.get("edemandorg");
            
            //更新结算路径名称
            if(supOrg != null && demOrg != null && supOrg instanceof Long && demOrg instanceof Long){
                DynamicObjectCacheMapper service = serviceContext.getService(DynamicObjectCacheMapper.class);
                
                DynamicObject supplier = service.get("bos_org", supOrg);
                DynamicObject demand = service.get("bos_org", demOrg);
                
                StringBuilder path = new StringBuilder();
                path.append(supplier!=null?supplier.getString("name"):null)
                    .append(" -> ")
                    .append(demand!=null?demand.getString("name"):null);
                
                singledata.set("settlepathtext", path.toString());
            }

            if (singledata.getBoolean("iscreat")) {
                actualCount++;
            } else {
                isAllCreate = false;
            }
        }
        
        //若已标记为筛选失败或未生成，则不进行状态更改
        String createStatus = dataLog.getString("createstatus");
        // All entries created, with at least one entry, gives "W". An empty log or any uncreated
        // entry gives "C". A status "U" or "N" is kept either way.
        if(isAllCreate && actualCount > 0 && !"U".equals(createStatus) && !"N".equals(createStatus)){
            dataLog.set("createstatus", "W");
        } else if(!"U".equals(createStatus) && !"N".equals(createStatus)) {
			dataLog.set("createstatus", "C");
		}
        
        // shouldcount counts every entry, while actualcount counts only entries with iscreat true.
        // For example, 3 entries with 2 created give 3 and 2, and the status becomes "C".
        dataLog.set("shouldcount", getDataLogInfo().size());
        dataLog.set("actualcount", actualCount);
        
        return dataLog;
    }
    
    /**
     *                     设置单据筛选失败的原因
     */
    public void setMatchFail(String reason){
        // "U" survives preSaveLog.
        this.getDataLog().set("createstatus","U");
        this.getDataLog().set("billfailcause", SettleLogUtils.headErroMsgCutDown(reason));
    }
    
    /**
     *              设置单据失败的原因
     */
    public void setSettleReason(String reason){
        // Unlike setMatchFail, this leaves createstatus unchanged.
        this.getDataLog().set("billfailcause", SettleLogUtils.headErroMsgCutDown(reason));
    }
    
    /**
     *    判断单据实体中的全部单据是否生成成功
     */
    public boolean isSuccessGenerateAllBills() {
        // An empty log counts as not fully generated, which matches preSaveLog giving "C" rather
        // than "W" when there are no entries.
        if(this.getDataLogInfo()==null|| this.getDataLogInfo().size()==0) {
            return false;
        }else {
            Boolean isAllCreate = Boolean.TRUE;
            for(DynamicObject singleDataLogInfo : getDataLogInfo()) {
                Boolean isCreate = singleDataLogInfo.getBoolean("iscreat");
                if(!isCreate) {
                    isAllCreate = Boolean.FALSE;
                    break;
                }
            }
            return isAllCreate;
        }
    }
    
    public BillExecSequence getSequence(){
        return sequence;
    }

    /**
     * Every accessor goes through here, so the record and its id are created on first use. A
     * handler from load reuses the saved record instead.
     */
    public DynamicObject getDataLog(){
        if(logInfo == null){
            logInfo = BusinessDataServiceHelper.newDynamicObject("iscc_ism_settlelog");
            logInfo.set("id", DB.genLongId("iscc_ism_settlelog"));
        }
        return logInfo;
    }

    public DynamicObjectCollection getDataLogInfo(){
        return getDataLog().getDynamicObjectCollection("entryentity");
    }

    /**
     * Keeps the header field and the execution sequence on the same trace number.
     */
    public void setBizTraceNo(String biztraceno){
        getDataLog().set("biztraceno", biztraceno);
        sequence.setBizTraceNo(biztraceno);
    }
}
