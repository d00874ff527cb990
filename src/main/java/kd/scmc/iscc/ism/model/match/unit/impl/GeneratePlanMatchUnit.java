/*
 * Represents one bill-generation plan. A plan matches a settlement bill when the bill's entity
 * type equals the plan's source type, the plan's serialized filter accepts the bill, and its
 * optional named function returns true. A matched plan generates the target bill through a cached
 * BillGenerator, stamps target tenant, account and BOTP details on the result, and assigns an ID
 * and a number. For two listed source bill types it also checks that base quantities agree. Units
 * are created through build; setFuncManager must be called before matching a plan that has a
 * function.
 */
package kd.scmc.iscc.ism.model.match.unit.impl;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.botp.CRCondition;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.formula.BOSExpression;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.ExceptionUtils;
import kd.scmc.iscc.ism.business.func.ConditionFunctionManager;
import kd.scmc.iscc.ism.common.model.ISMServiceContext;
import kd.scmc.iscc.ism.common.model.args.GenerateBillArgs;
import kd.scmc.iscc.ism.common.model.args.GenerateResult;
import kd.scmc.iscc.ism.common.model.billgenerator.BillGenerator;
import kd.scmc.iscc.ism.common.model.billgenerator.GeneratorFactory;
import kd.scmc.iscc.ism.common.model.handler.BillFieldResetRuleHandler;
import kd.scmc.iscc.ism.common.model.mapper.DynamicObjectCacheMapper;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.common.utils.IsmStringUtils;
import kd.scmc.iscc.ism.model.bill.ISettleBillModel;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillEntryModel;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.iscc.ism.model.mapcfg.SettleBillMapCfg;
import kd.scmc.iscc.ism.model.match.entity.MatchArgs;

/**
 * 生单方案匹配单元
 */
public class GeneratePlanMatchUnit extends AbstractExpressionUnit {

    public static final Log log = LogFactory.getLog(GeneratePlanMatchUnit.class);

    /**
     * Number of the source bill type; build sets it, and isMatch compares it with the bill's
     * entity type.
     */
    private String sourceEntityType = null;
    private ConditionFunctionManager funcManager;

    /**
     * Cached generator and the cross-tenant flag it was built for; getGenerator rebuilds the
     * generator when the requested flag differs.
     */
    private BillGenerator generator;
    private boolean isCtBill;

    /**
     * Lazily built reset-rule handler; it stays null when the plan has no reset rule.
     */
    private BillFieldResetRuleHandler brhandler;

    protected GeneratePlanMatchUnit(DynamicObject resultObject) {
        super(resultObject);
    }

    public static GeneratePlanMatchUnit build(DynamicObject resultObject) {
        GeneratePlanMatchUnit unit = new GeneratePlanMatchUnit(resultObject);
        DynamicObject sourceEntityObj = resultObject.getDynamicObject("sourcebilltype");
        unit.sourceEntityType = sourceEntityObj.getString("number");
        // Must run after sourceEntityType is set, because the filter builder looks up metadata for
        // that entity type.
        unit.initCondition();
        return unit;
    }

    /**
     * 初始化条件表达式,过滤的序列化结果
     */
    private void initCondition() {
        String conditionStrs = getResultObject().getString("condtionstr_tag");
        // With no serialized condition the expression stays unset, so the filter part of matching
        // passes.
        if (StringUtils.isEmpty(conditionStrs)) {
            return;
        }
        CRCondition condition = SerializationUtils.fromJsonString(conditionStrs, CRCondition.class);
        FilterBuilder fb = new FilterBuilder(EntityMetadataCache.getDataEntityType(sourceEntityType), condition.getFilterCondition());

        // The condition is deserialized from JSON and built into a filter script against the
        // source entity's metadata; only the first script element becomes the match expression.
        String[] script = fb.buildFilterScript();

        setExpr(new BOSExpression(script[0]));
    }

    /**
     * Checks run in order and stop at the first failure, so the formula and the function are
     * evaluated only for bills of the source type; unlike the parent class, a missing bill model
     * fails here.
     */
    @Override
    public boolean isMatch(MatchArgs args) {
        // 检查单据类型
        // 检查过滤条件
        // 执行函数条件
        return checkSrcBill(args) && super.isMatch(args) && doFunctionExecute(args);
    }

    private boolean checkSrcBill(MatchArgs args) {
        ISettleBillModel billModel = args.getBillModel();
        if (billModel == null) {
            return false;
        }
        return billModel.getBillEntityType().equals(sourceEntityType);
    }

    private boolean doFunctionExecute(MatchArgs args) {
        String function = getResultObject().getString("function");
        if (StringUtils.isEmpty(function)) {
            return true;
        }
        // Delegates the named function to the function manager that setFuncManager stored.
        return funcManager.doExecute(args, function);
    }

    public String getTargetBillType() {
        DynamicObject targetType = getResultObject().getDynamicObject("targetbilltype");
        return targetType.getString("number");
    }

    /**
     * 根据生成单据参数，生成单据内容并返回。
     *
     * @param genArgs
     * @param serviceContext 服务上下文
     * @return
     */
    public GenerateResult doGenerate(GenerateBillArgs genArgs, ISMServiceContext serviceContext, boolean isCtGenerate) {

        BillGenerator generator = getGenerator(serviceContext, isCtGenerate);
        GenerateResult result = null;
        try {
            result = generator.generateBill(serviceContext, genArgs, isCtGenerate);
        } catch (Exception e) {
            // Any exception from generation becomes a failure result whose message is the
            // localized prefix plus the stack trace, so the caller gets a result instead of an
            // exception.
            result = GenerateResult.createFailResult(
                    IsmStringUtils.append(ResManager.loadKDString("生成失败：", "GenerateFail", "scmc-iscc-ism"), ExceptionUtils.getExceptionStackTraceMessage(e)));
        }
        // Target tenant, account, BOTP IDs and bill type are set before the success check, so
        // failed results carry them too.
        String tenantId = generator.getTgtTenantId();
        String accountId = generator.getTgtAccountId();
        result.setTgtTenantId(tenantId);
        result.setTgtAccountId(accountId);

        result.setBotpid(generator.getBotpId());
        result.setTenantBOTPId(generator.getTenantBOTPId());
        result.setBillType(getTargetBillType());

        if (!result.isSuccess()) {
            return result;
        }

        SettleBillModel billModel = result.getBill();

        // 设置跨组织信息
        if (StringUtils.isNotEmpty(tenantId) && StringUtils.isNotEmpty(accountId)) {
            setTenantInfo(billModel, tenantId, accountId);
        }

        // 设置业务流程
        result.setBizFlow(getResultObject().getDynamicObject("bizflow"));

        // 单据ID生成
        DynamicObject bill = billModel.getObj();
        if (bill != null) {
            // 设置单据ID
            DynamicObjectUtil.setBillId(bill, billModel.getEntryKeyField());
            // 设置单据编号
            String billno = bill.getString("billno");
            if (StringUtils.isEmpty(billno)) {
                // An empty bill number is replaced by an asterisk followed by the code number that
                // DynamicObjectUtil derives from the bill.
                bill.set("billno", "*" + DynamicObjectUtil.getCodeNumber(bill));
            }

        }

        // 源单为入库单时，进行基本数量校验
        String billNumber = genArgs.getSourceBillType();
        // Only these two source bill types get the base-quantity check; for other types the result
        // is returned as it stands.
        if ("im_purinbill".equals(billNumber) || "im_ospurinbill".equals(billNumber)) {
            try {
                boolean validate;
                // Cross-tenant bills are checked against the entry maps held in the bill object
                // map, using the map config for the target type; local bills are checked against
                // the generated object's entries.
                if (billModel.isCTBill()) {
                    validate = baseQtyValidate(genArgs.getModel().getObj(), billModel.getBillObjMap(), getTargetBillType(), serviceContext.getMapCfg());
                } else {
                    validate = baseQtyValidate(genArgs.getModel().getObj(), bill);
                }
                if (validate) {
                    return result;
                } else {
                    // A mismatch does not throw; the fail reason is recorded on the already built
                    // result, which is then returned.
                    String msg = ResManager.loadKDString("组织间结算生成虚单失败，源单和虚单的基本数量不一致。",
                            "GeneratePlanMatchUnit_0", "scmc-iscc-ism");
                    result.setFailReason(msg);
                    return result;
                }
            } catch (Exception e) {
                // Errors during the check are also recorded as a fail reason, with the stack trace
                // appended, and do not throw.
                result.setFailReason(
                        IsmStringUtils.append(ResManager.loadKDString("实单和虚单基本数量校验失败：", "GeneratePlanMatchUnit_1",
                                        "scmc-iscc-ism"),
                                ExceptionUtils.getExceptionStackTraceMessage(e)));
                return result;
            }
        }

        return result;

    }

    /**
     * 为单据模型设置跨组织信息
     *
     * @param billModel
     */
    private void setTenantInfo(SettleBillModel billModel, String tenantId, String accountId) {
        // Every entry receives the same tenant and account, plus the bill's cross-tenant flag.
        billModel.setTenantId(tenantId);
        billModel.setAccountId(accountId);
        boolean isCtBill = billModel.isCTBill();
        List<SettleBillEntryModel> entryModels = billModel.getEntries();
        for (SettleBillEntryModel entryModel : entryModels) {
            entryModel.setTenantId(tenantId);
            entryModel.setAccountId(accountId);
            entryModel.setCTBill(isCtBill);
        }
    }

    /**
     * 本地基本数量校验
     *
     * @param srcBill
     * @param generateBill
     * @return
     */
    private boolean baseQtyValidate(DynamicObject srcBill, DynamicObject generateBill) {
        DynamicObjectCollection srcBillEntryCol = srcBill.getDynamicObjectCollection("billentry");
        DynamicObjectCollection generateBillEntryCol = generateBill.getDynamicObjectCollection("billentry");
        // Each source entry is paired with the first generated entry whose srcbillentryid equals
        // the source entry's primary key.
        for (int i = 0; i < srcBillEntryCol.size(); i++) {
            DynamicObject srcBillEntry = srcBillEntryCol.get(i);
            Object srcPkValue = srcBillEntry.getPkValue();
            Object srcBaseUnit = srcBillEntry.getDynamicObject("baseunit").getPkValue();
            // Quantities are compared as absolute values, so a sign difference between source and
            // generated entries is not a mismatch.
            BigDecimal srcBaseQty = srcBillEntry.getBigDecimal("baseqty").abs();
            Object genBaseUnit = null;
            BigDecimal genBaseQty = null;
            for (DynamicObject genBillEntry : generateBillEntryCol) {
                Object srcBillEntryId = genBillEntry.get("srcbillentryid");
                if (srcPkValue.equals(srcBillEntryId)) {
                    genBaseUnit = genBillEntry.getDynamicObject("baseunit").getPkValue();
                    genBaseQty = genBillEntry.getBigDecimal("baseqty").abs();
                    break;
                }
            }
            // The check fails only when the units are equal and the quantities differ. A source
            // entry with no generated counterpart leaves genBaseUnit null and passes, so the
            // quantity comparison never sees a null. For example, equal units with quantities 10
            // and 8 return false, while different units continue whatever the quantities.
            if (!srcBaseUnit.equals(genBaseUnit) || srcBaseQty.compareTo(genBaseQty) == 0) {
                continue;
            }
            return false;
        }
        return true;
    }


    /**
     * 跨组织基本数量校验
     * @param srcBill
     * @param map
     * @param targetBillType
     * @param mapCfg
     * @return
     */
    private boolean baseQtyValidate(DynamicObject srcBill, Map<String, Object> map, String targetBillType, SettleBillMapCfg mapCfg) {
        DynamicObjectCollection srcBillEntryCol = srcBill.getDynamicObjectCollection("billentry");
        // Generated entries here are plain maps stored under the entrymap key, and their baseunit
        // value is compared directly with the source unit's primary key.
        List<Map<String, Object>> generateBillEntryCol = (List<Map<String, Object>>) map.get("entrymap");
        for (int i = 0; i < srcBillEntryCol.size(); i++) {
            DynamicObject srcBillEntry = srcBillEntryCol.get(i);
            Object srcPkValue = srcBillEntry.getPkValue();
            Object srcBaseUnit = srcBillEntry.getDynamicObject("baseunit").getPkValue();
            BigDecimal srcBaseQty = srcBillEntry.getBigDecimal("baseqty").abs();
            Object genBaseUnit = null;
            BigDecimal genBaseQty = null;
            for (Map<String, Object> genBillEntry : generateBillEntryCol) {
                // The key that holds the source entry ID is looked up through the map config for
                // the target bill type, once for each generated entry.
                String fieldKey = mapCfg.getFieldKey(targetBillType, "srcbillentryid");
                Object srcBillEntryId = genBillEntry.get(fieldKey);
                if (srcPkValue.equals(srcBillEntryId)) {
                    genBaseUnit = genBillEntry.get("baseunit");
                    genBaseQty = ((BigDecimal)genBillEntry.get("baseqty")).abs();
                    break;
                }
            }
            // Same rule as the local check: only equal units with different absolute quantities
            // fail.
            if (!srcBaseUnit.equals(genBaseUnit) || srcBaseQty.compareTo(genBaseQty) == 0) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * 获取生单器BillGenerator
     *
     * @param serviceContext 服务上下文
     * @return
     */
    public BillGenerator getGenerator(ISMServiceContext serviceContext, boolean isCtGenerate) {
        // The generator is rebuilt when none exists yet or when the cross-tenant flag differs from
        // the one it was built with; for example, a local call after a cross-tenant call builds a
        // new generator.
        if (generator == null || this.isCtBill != isCtGenerate) {
            generator = GeneratorFactory.build(serviceContext, getResultObject(), isCtGenerate);
            this.isCtBill = isCtGenerate;
        }
        return generator;
    }

    /**
     * 获取单据字段重置规则执行器
     *
     * @param serviceContext 服务上下文
     * @return
     */
    public BillFieldResetRuleHandler getRstHandler(ISMServiceContext serviceContext) {
        // When the plan has no reset rule the handler stays null, so each call tries again and
        // returns null.
        if (brhandler == null) {
            initRstHandler(serviceContext);
        }
        return brhandler;
    }

    private void initRstHandler(ISMServiceContext serviceContext) {
        DynamicObject resetRule = getResultObject().getDynamicObject("billfieldresetrule");
        if (resetRule != null) {
            DynamicObjectCacheMapper doservice = serviceContext.getService(DynamicObjectCacheMapper.class);
            long resetRuleId = resetRule.getLong("id");
            // 从基础资料缓存中更新引用单据类的内容
            resetRule = doservice.get("ism_billfieldresetrule", resetRuleId);
            brhandler = BillFieldResetRuleHandler.build(resetRule);
        }
    }

    public void setFuncManager(ConditionFunctionManager funcManager) {
        this.funcManager = funcManager;
    }

    public String getSourceEntityType() {
        return sourceEntityType;
    }

}
