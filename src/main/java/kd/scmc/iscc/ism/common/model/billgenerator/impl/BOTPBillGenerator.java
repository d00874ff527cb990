/*
 * Generates settlement bills by pushing selected source rows through a conversion rule, either
 * locally or across tenants. Both paths send the settlement relation ids as custom parameters,
 * together with a flat map of the relation's organizations, warehouses and locations built under
 * the ism@ key prefix. The local path returns the first converted bill object directly. The
 * cross-tenant path gets back only target ids, then queries the target tenant's API for the bill
 * using field keys from the mapping config. A failure at any step becomes a fail result with a
 * localized message.
 */
package kd.scmc.iscc.ism.common.model.billgenerator.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.entity.ctbotp.constants.SourceOperateEnum;
import kd.bos.entity.ctbotp.constants.SyncTypeEnum;
import kd.bos.entity.ctbotp.runtime.CtConvertOperationResult;
import kd.bos.entity.ctbotp.runtime.CtPushArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.CtConvertServiceHelper;
import kd.scmc.iscc.common.consts.CtApiUrlEnum;
import kd.scmc.iscc.ism.business.helper.BotpPushHepler;
import kd.scmc.iscc.ism.common.model.ISMServiceContext;
import kd.scmc.iscc.ism.common.model.args.GenerateBillArgs;
import kd.scmc.iscc.ism.common.model.args.GenerateResult;
import kd.scmc.iscc.ism.common.model.billgenerator.BillGenerator;
import kd.scmc.iscc.ism.common.utils.QueryCtBillInfoUtils;
import kd.scmc.iscc.ism.lang.ModelLang;
import kd.scmc.iscc.ism.model.mapcfg.SettleBillMapCfg;
import kd.scmc.iscc.ism.model.mapcfg.fieldinfo.BillFieldInfo;

/**
 * Expects the factory to have set the source and target types, and, depending on the mode, either
 * the rule id or the cross-tenant rule id with the target tenant and data center.
 */
public class BOTPBillGenerator extends BillGenerator {
    /**
     * 转换函数自定义参数键前缀
     */
    private static final String ISM_PREFIX = "ism@";
    private static final Log log = LogFactory.getLog(BOTPBillGenerator.class);

    @Override
    public GenerateResult generateBill(ISMServiceContext service, GenerateBillArgs args, boolean isCtGenerate) {


        GenerateResult generate;

        // The mode flag must match how the factory configured this instance: the local path reads
        // only the rule id, and the cross-tenant path reads only the cross-tenant rule id, tenant
        // and data center.
        if (isCtGenerate) {
            //跨租户botp请求
            generate = acrossTenantGenerate(service, args);
        } else {
            //非跨租户botp请求
            generate = generate(service, args);

        }

        return generate;

    }

    private GenerateResult generate(ISMServiceContext service, GenerateBillArgs args) {
        String botpid = getBotpId();
        // All selected rows go into one push, under the rule id the factory set.
        PushArgs pushArgs = new PushArgs(getSourceBillType(), getTargetBillType(), args.getRows());
        pushArgs.setRuleId(getBotpId());
        DynamicObject settleRelations = args.getSettleRelations();
        DynamicObject entrySettleRelations = args.getEntrySettlerelation();
        // A missing relation is sent as the string "0" rather than left out, so both keys are
        // always present in the custom parameters.
        pushArgs.addCustomParam("settleRelation", String.valueOf(settleRelations != null ? settleRelations.getLong("id") : Long.valueOf(0)));
        pushArgs.addCustomParam("entrysettleRelation", String.valueOf(entrySettleRelations != null ? entrySettleRelations.getLong("id") : Long.valueOf(0)));
        // The map is empty when there is no settlement relation, and then no ism@ parameters are
        // added.
        Map<String, Object> funcCacheValue = buildFuncCacheValue(settleRelations);
        for (Map.Entry<String, Object> funCacheEntry : funcCacheValue.entrySet()) {
            pushArgs.addCustomParam(funCacheEntry.getKey(), String.valueOf(funCacheEntry.getValue()));
        }
        ConvertOperationResult convertResult = BotpPushHepler.push(pushArgs);
        // A failed push stops here with the rule id in the message, and no target bills are read.
        if (!convertResult.isSuccess()) {
            return GenerateResult.createFailResult(ModelLang.botpPushFail(convertResult, botpid));
        }

        List<DynamicObject> targetBills = BotpPushHepler.getTargetObjectWithRefence(convertResult);
        // A push reported as successful but yielding no bill is treated as a rule configuration
        // failure, using the conversion's own message.
        if (targetBills == null || targetBills.size() == 0) {
            // 调用botp推送后无数据返回，异常情况
            return GenerateResult.createFailResult(ModelLang.botpConfigFail(convertResult.getMessage(), botpid));
        }

        // Only the first converted bill is returned; any further bills in the list are not part of
        // the result.
        DynamicObject targetBill = targetBills.get(0);
        return GenerateResult.createSuccessResult(targetBill, service.getMapCfg());
    }

    /**
     * 跨租户botp生成
     *
     * @param service 上下文服务
     * @param args    botp参数
     * @return 返回结果
     */
    private GenerateResult acrossTenantGenerate(ISMServiceContext service, GenerateBillArgs args) {

        //跨租户botpid
        String botpid = getTenantBOTPId();
        String targetBillType = getTargetBillType();

        // The operation source, forward sync and the disabled repeat-push check are fixed for
        // every cross-tenant push; only the rule, entity numbers and rows change from call to
        // call.
        CtPushArgs ctPushArgs = new CtPushArgs();
        ctPushArgs.setRuleId(botpid);
        ctPushArgs.setSourceEntityNumber(getSourceBillType());
        ctPushArgs.setTargetEntityNumber(targetBillType);
        ctPushArgs.setCheckPushAgain(false);
        ctPushArgs.setSourceOperate(SourceOperateEnum.OPERATE.getValue());
        ctPushArgs.setSelectedRows(args.getRows());
        ctPushArgs.setSyncType(SyncTypeEnum.FORWARD.getValue());

        //设置是否切换策略为非严格。
        ctPushArgs.getCustomParams().put("ctbotp_isstrict", "false");

        DynamicObject settleRelations = args.getSettleRelations();
        DynamicObject entrySettleRelations = args.getEntrySettlerelation();


        // These are the same relation id parameters and ism@ map as on the local path, so
        // conversion functions see identical keys in both modes.
        ctPushArgs.addCustomParam("settleRelation", String.valueOf(settleRelations != null ? settleRelations.getLong("id") : Long.valueOf(0)));
        ctPushArgs.addCustomParam("entrysettleRelation", String.valueOf(entrySettleRelations != null ? entrySettleRelations.getLong("id") : Long.valueOf(0)));
        Map<String, Object> funcCacheValue = buildFuncCacheValue(settleRelations);
        for (Map.Entry<String, Object> funCacheEntry : funcCacheValue.entrySet()) {
            ctPushArgs.addCustomParam(funCacheEntry.getKey(), String.valueOf(funCacheEntry.getValue()));
        }

        //调用跨租户botp服务
        CtConvertOperationResult ctResult = CtConvertServiceHelper.ctPush(ctPushArgs);

        String tenantId = getTgtTenantId();
        String accountId = getTgtAccountId();

        //判断是否botp执行成功
        if (!ctResult.isSuccess()) {
            log.info("调用跨租户botp：" + botpid + "生成单据失败");
            // No bill exists yet, so the fail result carries target bill id 0 together with the
            // target tenant and data center.
            return GenerateResult.createAcrossTenantFailResult(ModelLang.ctBotpPushFail(ctResult, botpid), 0L, tenantId, accountId);
        }

        //获取botp生成的目标单结算单id
        Set<Long> targetBillIds = ctResult.getTargetBillIds();
        if (targetBillIds == null || targetBillIds.isEmpty()) {
            return GenerateResult.createAcrossTenantFailResult(ModelLang.botpConfigFail(ctResult.getMessage(), botpid), 0L, tenantId, accountId);
        }

        // All returned ids are sent to the query below, but only the first id in the set's
        // iteration order becomes the result and appears in error messages.
        Long targetBillId = targetBillIds.toArray(new Long[0])[0];

        // The mapping config drives both the field list sent to the API and the conversion of the
        // returned rows into a settlement bill map.
        SettleBillMapCfg mapCfg = service.getMapCfg();

        //构造调用跨租户接口API的字段参数
        List<String> selectFields = buildSelectFields(mapCfg);

        //调用botp成功，根据目标租户id和数据中心id调用接口获取单据数据
        Map<String, Object> apiResult = QueryCtBillInfoUtils.QueryCtBillInfo(getTgtTenantId(), getTgtAccountId(), targetBillType, targetBillIds, selectFields);

        // Success needs a non-null response whose status entry is true; the data entry is then a
        // list of row maps.
        if (apiResult != null && (Boolean) apiResult.get("status")) {
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> billInfo = (List<Map<String, Object>>) apiResult.get("data");
            // An empty list means the bill was pushed but cannot be read back, so its id is kept
            // in the fail result.
            if (billInfo.isEmpty()) {
                return GenerateResult.createAcrossTenantFailResult(ModelLang.billNotExist(targetBillType, targetBillId), targetBillId, tenantId, accountId);
            }
            // Rows are regrouped into one map per bill, keyed by bill id, and the entry for the
            // chosen id is taken from it.
            Map<?, ?> settleBill = QueryCtBillInfoUtils.buildSettleBillMap(targetBillType, billInfo, mapCfg);

            //这里取目标单id对应的数据
            @SuppressWarnings("unchecked")
            Map<String, Object> targetBillInfo = (Map<String, Object>) settleBill.get(targetBillId);
            return GenerateResult.createAcrossTenantSuccessResult(targetBillInfo, mapCfg, tenantId, accountId);
        } else {

            //接口调用异常或返回失败状态
            StringBuilder msg = new StringBuilder();
            // A null response gets a message that names the bill info API address; otherwise the
            // API's own message text is used.
            if (apiResult == null) {
                msg.append(ModelLang.apiCallException(CtApiUrlEnum.GETBILLINFO.getUrl()));
            } else {
                msg.append(apiResult.get("message"));
            }

            return GenerateResult.createAcrossTenantFailResult(ModelLang.apiQueryBillFail(msg.toString(), targetBillType, targetBillId), targetBillId, tenantId, accountId);

        }

    }

    /**
     * 构建botp转换函数计算
     *
     * @param settleRelation 结算关系表
     * @return 计算值
     */
    private Map<String, Object> buildFuncCacheValue(DynamicObject settleRelation) {


        // Worked example: a relation with detail rows 11 and 12 yields ism@funcCache "true",
        // ism@settleorg, ism@owner, ism@fristEntry 11 and ism@lastEntry 12. It also yields ten
        // ism@11@… keys and ten ism@12@… keys, 25 entries in all.
        Map<String, Object> mapValue = new HashMap<>();

        if (settleRelation != null) {
            // 结算关系表存在才有存储值的必要。
            // 结算组织
            DynamicObject settleOrg = settleRelation.getDynamicObject("settleorg");
            // A missing organization here, and any missing detail reference below, maps to 0L, so
            // every key is present once the relation exists.
            Object settleOrgId = settleOrg == null ? 0L : settleOrg.getPkValue();

            // 货主组织
            DynamicObject ownerOrg = settleRelation.getDynamicObject("owner");
            Object ownerOrgId = ownerOrg == null ? 0L : ownerOrg.getPkValue();

            mapValue.put(ISM_PREFIX + "funcCache", "true");
            mapValue.put(ISM_PREFIX + "settleorg", settleOrgId);
            mapValue.put(ISM_PREFIX + "owner", ownerOrgId);

            DynamicObjectCollection entryRelations = settleRelation.getDynamicObjectCollection("settlerelationdetail");
            for (DynamicObject entryRelation : entryRelations) {
                Object entryId = entryRelation.getPkValue();
                // Detail rows are visited in collection order: the first row sets fristEntry, and
                // each later row overwrites lastEntry.
                if (!mapValue.containsKey(ISM_PREFIX + "fristEntry")) {
                    mapValue.put(ISM_PREFIX + "fristEntry", entryId);
                }
                mapValue.put(ISM_PREFIX + "lastEntry", entryId);
                // 供应商
                mapValue.put(ISM_PREFIX + entryId + "@" + "supplier", entryRelation.getDynamicObject("supplier") == null ? 0L : entryRelation.getDynamicObject("supplier").getPkValue());
                // 销售组织
                mapValue.put(ISM_PREFIX + entryId + "@" + "saleorg", entryRelation.getDynamicObject("saleorg") == null ? 0L : entryRelation.getDynamicObject("saleorg").getPkValue());
                // 供货仓库所属库存组织
                mapValue.put(ISM_PREFIX + entryId + "@" + "supplierwarehouseorg", entryRelation.getDynamicObject("supplierwarehouseorg") == null ? 0L : entryRelation.getDynamicObject("supplierwarehouseorg").getPkValue());
                // 供货仓库
                mapValue.put(ISM_PREFIX + entryId + "@" + "supplierwarehouse", entryRelation.getDynamicObject("supplierwarehouse") == null ? 0L : entryRelation.getDynamicObject("supplierwarehouse").getPkValue());
                // 供货仓位
                mapValue.put(ISM_PREFIX + entryId + "@" + "supplierlocation", entryRelation.getDynamicObject("supplierlocation") == null ? 0L : entryRelation.getDynamicObject("supplierlocation").getPkValue());
                // 需求组织
                mapValue.put(ISM_PREFIX + entryId + "@" + "demand", entryRelation.getDynamicObject("demand") == null ? 0L : entryRelation.getDynamicObject("demand").getPkValue());
                // 采购组织
                mapValue.put(ISM_PREFIX + entryId + "@" + "purorg", entryRelation.getDynamicObject("purorg") == null ? 0L : entryRelation.getDynamicObject("purorg").getPkValue());
                // 收货仓库所属库存组织
                mapValue.put(ISM_PREFIX + entryId + "@" + "demandwarehouseorg", entryRelation.getDynamicObject("demandwarehouseorg") == null ? 0L : entryRelation.getDynamicObject("demandwarehouseorg").getPkValue());
                // 收货仓库
                mapValue.put(ISM_PREFIX + entryId + "@" + "demandwarehouse", entryRelation.getDynamicObject("demandwarehouse") == null ? 0L : entryRelation.getDynamicObject("demandwarehouse").getPkValue());
                // 收货仓位
                mapValue.put(ISM_PREFIX + entryId + "@" + "demandlocation", entryRelation.getDynamicObject("demandlocation") == null ? 0L : entryRelation.getDynamicObject("demandlocation").getPkValue());
            }

        }


        // Values stay as primary key objects here; callers turn them into strings when they add
        // them as custom parameters.
        return mapValue;
    }

    /**
     * 构建查询字段
     *
     * @param mapCfg 模型配置中心
     * @return 返回字段
     */
    private List<String> buildSelectFields(SettleBillMapCfg mapCfg) {
        // 结算单据模型中需要调用获取数据的字段
        List<String> settleModelFields = Arrays.asList(
                "mainbizorg",//主业务组织
                "status",//单据状态
                "number",//单据编号
                "istax",//是否含税
                "material",//物料
                "unit",//单位
                "isgift",//物料为赠品(是否赠品)
                "srcbillentity",//  源头单据类型
                "srcbillid",//  源头单据ID
                "srcbillentryid",//  源头单据体Id
                "mainbillentity",//  主源单据类型
                "mainbillid",//  主源单据Id
                "mainbillentryid"//  主源单据行Id
        );

        // Fields are added in a fixed order: the header id, then the entry id and sequence, then
        // the mapped model fields, then the optional base unit and quantity.
        List<String> result = new ArrayList<>(16);
        //结算单头id
        result.add("id");

        String targetBillType = getTargetBillType();

        //结算单体id
        String entryEntity = mapCfg.getFieldKey(targetBillType, "billentry");
        // Entry fields use dotted paths under the entry key from the mapping config; for an entry
        // key k this adds k.id and k.seq.
        result.add(entryEntity + ".id");
        //结算单行号id
        result.add(entryEntity + "." + "seq");

        Map<String, BillFieldInfo> fieldInfoMap = mapCfg.getBillFieldInfoMap(targetBillType);
        for (String key : settleModelFields) {
            BillFieldInfo fieldInfo = fieldInfoMap.get(key);
            // A model field with no mapping for the target type is logged and skipped rather than
            // failing, so the API is asked only for mapped source field keys.
            if (fieldInfo != null) {
                result.add(fieldInfo.getSrcBillFieldKey());
            } else {
                //如果模型配置中没有此字段标识，记录日志。继续处理
                logPrint(key);
            }
        }
        //  源单为采购入库单或委外采购入库单时，补充基本单位和基本数量
        String srcBillType = getSourceBillType();
        // Only these two source types add the entry's base unit and base quantity, which come
        // after the mapped fields.
        if ("im_purinbill".equals(srcBillType) || "im_ospurinbill".equals(srcBillType)) {
            result.add(entryEntity.concat(".").concat("baseunit"));
            result.add(entryEntity.concat(".").concat("baseqty"));
        }
        return result;
    }

    /**
     * 记录日志
     *
     * @param key 模型字段标识
     */
    private void logPrint(String key) {
        {
            // This is logged at info level, so a gap in the mapping config shows only in the log.
            log.info("结算单据模型没有配置标识为：" + key + "的字段映射配置");
        }
    }
}
