/*
 * Delegates entry pricing to custom plugin classes named in each entry's price rule under
 * custompriceplugin. Entries are grouped by class name, and entries with no name are logged as
 * unconfigured. Each group is priced by a fresh plugin instance that is created by reflection with
 * the current service context. A failure to create or run a plugin logs the same reason against
 * every entry in its group without stopping the other groups, and the ids the plugins return are
 * merged into one set.
 */
package kd.scmc.iscc.ism.common.model.pricing.impl.price;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.utils.StringUtils;
import kd.scmc.iscc.ism.common.model.ISMRequestContext;
import kd.scmc.iscc.ism.common.model.ISMServiceContext;
import kd.scmc.iscc.ism.common.model.log.PricingLogHandler;
import kd.scmc.iscc.ism.common.model.pricing.impl.AbstractPricing;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.lang.PricingLang;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillEntriesModel;

/**
 * @Description 自定义插件组织间取价方式
 */
public final class CustomPlugInPricePricing extends AbstractPricePricing {

    /**
     * The only way to create this class, since the constructor is private.
     */
    public static CustomPlugInPricePricing build(ISMServiceContext serviceContext) {
        return new CustomPlugInPricePricing(serviceContext);
    }

    private CustomPlugInPricePricing(ISMServiceContext serviceContext) {
        super(serviceContext);
    }

    @Override
    public Set<Long> handlePricing(String pricingkey, Collection<CoupleSettleBillEntriesModel> models, ISMRequestContext context) {
        Map<String, List<CoupleSettleBillEntriesModel>> entryModels = new HashMap<String, List<CoupleSettleBillEntriesModel>>(models.size());
        PricingLogHandler logHandler = context.getPricingLogHandler();
        for (CoupleSettleBillEntriesModel entryModel : models) {
            String customplugin = entryModel.getPriceRuleEntryObj().getString("custompriceplugin");
            if (StringUtils.isEmpty(customplugin)) {
                logFailInfo(logHandler, entryModel.getId(), pricingkey, PricingLang.customPluginNotConfig());
                continue;
            }
            // Groups entries by plugin class so that each class is instantiated once per call.
            CommonUtils.mapGetListValue(entryModels, customplugin).add(entryModel);
        }
        // Also covers empty input, which creates no groups.
        if (CommonUtils.mapIsEmpty(entryModels)) {
            return new HashSet<Long>();
        }
        Set<Long> successIds = new HashSet<Long>(models.size());
        for (Map.Entry<String, List<CoupleSettleBillEntriesModel>> entry : entryModels.entrySet()) {
            String className = entry.getKey();
            List<CoupleSettleBillEntriesModel> groupModels = entry.getValue();
            AbstractPricePricing plugin = null;
            try {
                plugin = instancePlugin(className);
            } catch (Exception e) {
                String failReason = PricingLang.customPluginInstanceFail(e);
                for(CoupleSettleBillEntriesModel groupModel:groupModels){
                    logFailInfo(logHandler, groupModel.getId(), pricingkey, failReason);
                }
            }
            // Null only when instantiation threw, and those entries have already been logged.
            if(plugin == null){
                continue;
            }
            try {
                AbstractPricing.log.info("组织间结算取价:执行插件"+className);
                // The plugin's own handlePricing result decides which entries count as priced; an
                // exception here discards that group's result.
                successIds.addAll(plugin.handlePricing(pricingkey, groupModels, context));
            } catch (Exception e) {
                String failReason = PricingLang.customPluginExecuteErro(e);
                for(CoupleSettleBillEntriesModel groupModel:groupModels){
                    logFailInfo(logHandler, groupModel.getId(), pricingkey, failReason);
                }
            }
        }
        return successIds;
    }

    /**
     * The class must have a public constructor that takes an ISMServiceContext and must be an
     * AbstractPricePricing. Otherwise reflection or the cast throws, and the caller logs the
     * exception against the group.
     */
    private AbstractPricePricing instancePlugin(String className) throws ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
        Class<?> pluginClass = TypesContainer.getOrRegister(className);
        Constructor<?> constructor = pluginClass.getConstructor(ISMServiceContext.class);
        return (AbstractPricePricing) constructor.newInstance(this.getServiceContext());
    }
}
