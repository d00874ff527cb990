/*
 * Picks and configures the bill generator for one settlement plan entry. A rule reference on the
 * entry wins, using the cross-tenant field when isCtGenerate is true. Otherwise a configured
 * processor record names a class that is created by reflection. With neither, or when reflection
 * fails, an error generator is returned, so callers never get null. The source and target bill
 * type numbers are copied onto whichever generator was chosen.
 */
package kd.scmc.iscc.ism.common.model.billgenerator;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.common.model.ISMServiceContext;
import kd.scmc.iscc.ism.common.model.billgenerator.impl.BOTPBillGenerator;
import kd.scmc.iscc.ism.common.model.billgenerator.impl.ErroMessageBillGenerator;
import kd.scmc.iscc.ism.common.model.mapper.DynamicObjectCacheMapper;
import kd.scmc.iscc.ism.lang.ModelLang;

/**
 * 生成器工厂，包括生成器的生成，生成器类加载，以及生成器的原始实例缓存处理
 */
public class GeneratorFactory {
    /**
     * 构造生成器
     *
     * @param serviceContext 模型服务
     * @return 生成器
     */
    public static BillGenerator build(ISMServiceContext serviceContext, DynamicObject planEntry, boolean isCtGenerate) {
        BillGenerator generator = null;
        DynamicObject sourcetype = planEntry.getDynamicObject("sourcebilltype");
        DynamicObject targettype = planEntry.getDynamicObject("targetbilltype");
        // Both bill type references must be present on the entry, because their numbers are read
        // without a null check.
        String sourcebilltype = sourcetype.getString("number");
        String targetbilltype = targettype.getString("number");
        //botpid
        DynamicObject botpRule = isCtGenerate ? planEntry.getDynamicObject("tenantbotpid") : planEntry.getDynamicObject("botpid");
        DynamicObject billgenerator = planEntry.getDynamicObject("billgenerator");

        if (botpRule != null) {
            //botp结算单生成器
            BOTPBillGenerator botpBillGenerator = new BOTPBillGenerator();
            if (isCtGenerate) {
                botpBillGenerator.setTgtTenantId(botpRule.getString("targettenant"));
                botpBillGenerator.setTgtAccountId(botpRule.getString("targetdatacenter"));
                botpBillGenerator.setTenantBOTPId(botpRule.getString("id"));
            } else {
                botpBillGenerator.setBotpId(botpRule.getString("id"));
            }
            generator = botpBillGenerator;

        } else if (billgenerator != null) {
            //通过自定义计算处理类实现
            DynamicObjectCacheMapper doservice = serviceContext.getService(DynamicObjectCacheMapper.class);
            // The entry holds only a reference, so the full processor record is fetched by primary
            // key through the cached mapper to read its class name.
            billgenerator = doservice.get("ism_settlebillprocessor", billgenerator.getPkValue());
            String clazz = billgenerator.getString("processorclass");
            try {
                //这里其实就是去反射一下
                generator = (BillGenerator) TypesContainer.getOrRegister(clazz).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                //如果报错就生成一个报错信息的生成器，比如用户配置的类找不到等
                generator = new ErroMessageBillGenerator(e);
            }
        } else {
            //结算方案没有配置生成规则
            generator = new ErroMessageBillGenerator(ModelLang.generateTypeNotConfig());
        }

        // This runs on every branch, so error generators carry the bill types too.
        generator.setSourceBillType(sourcebilltype);
        generator.setTargetBillType(targetbilltype);
        return generator;
    }
}
