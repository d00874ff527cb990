/*
 * Takes each settlement entry's tax rate from the material on its source bill entry. A first pass
 * checks each entry for a source entry, a material field key configured in the mapping for the
 * source bill type, and a material value. It records entry ID to bd_material ID and logs a failure
 * for each entry that stops early. The collected IDs are then loaded in one batch through
 * DynamicObjectCacheMapper, and a second pass reads each material's "taxrate" reference from what
 * was loaded.
 */
package kd.scmc.iscc.ism.common.model.pricing.impl.taxrate;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.scmc.iscc.ism.common.model.ISMRequestContext;
import kd.scmc.iscc.ism.common.model.ISMServiceContext;
import kd.scmc.iscc.ism.common.model.log.PricingLogHandler;
import kd.scmc.iscc.ism.common.model.mapper.DynamicObjectCacheMapper;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.lang.PricingLang;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillEntriesModel;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillEntryModel;
import kd.scmc.iscc.ism.model.mapcfg.SettleBillMapCfg;

/**
 * 物料税率取价
 * <P>
 * 从来源单据分录中获取物料，并取物料上设置的税率
 */
public class MaterialTaxRatePricing extends AbstractTaxRatePricing {

	public MaterialTaxRatePricing(ISMServiceContext serviceContext) {
		super(serviceContext);
	}

	@Override
	public Set<Long> handlePricing(String pricingkey, Collection<CoupleSettleBillEntriesModel> models,
			ISMRequestContext context) {
		Set<Long> ids = new HashSet<>(16);
		SettleBillMapCfg mapCfg = this.getServiceContext().getMapCfg();
		PricingLogHandler handler = context.getPricingLogHandler();
		Map<Long, Object> entryToMaterial = new HashMap<>(models.size());
		for (CoupleSettleBillEntriesModel entryModel : models) {
			SettleBillEntryModel srcEntry = entryModel.getSrcBillModel();
			if (srcEntry == null) {
				String failReason = PricingLang.noSrcEntry();
				logFailInfo(handler, entryModel.getId(), pricingkey, failReason);
				continue;
			}
			//获取原始单据中，配置的物料字段key
			String materialKey = mapCfg.getFieldKey(srcEntry.getBillEntityType(), "material");
			if (StringUtils.isEmpty(materialKey)) {
				String failReason = PricingLang.notConfigMaterialKey();
				logFailInfo(handler, entryModel.getId(), pricingkey, failReason);
				continue;
			}
			DynamicObject material = (DynamicObject) srcEntry.getValue("material");
			if (material == null) {
				String failReason = PricingLang.materialIsNull();
				logFailInfo(handler, entryModel.getId(), pricingkey, failReason);
				continue;
			}
			// When the material reference belongs to another entity type, its "masterid" reference
			// is followed, so the stored ID is a bd_material ID that matches the batch load below.
			if (!"bd_material".equals(material.getDataEntityType().getName())) {
				material = material.getDynamicObject("masterid");
			}
			Long matId = material.getLong("id");
			entryToMaterial.put(entryModel.getId(), matId);
		}
		//批量加载物料基本信息
		DynamicObjectCacheMapper cacheMapper = this.getServiceContext().getService(DynamicObjectCacheMapper.class);
		// All IDs are loaded at once before the second loop, so cacheMapper.get can serve each
		// entry from the batch.
		cacheMapper.loadCollection("bd_material", entryToMaterial.values());
		for (CoupleSettleBillEntriesModel entryModel : models) {
			Long matId = (Long) entryToMaterial.get(entryModel.getId());
			// Entries that failed in the first pass have no map entry, so they are skipped here
			// and are not logged a second time.
			if (CommonUtils.idIsNotNull(matId)) {
				DynamicObject materialObj = cacheMapper.get("bd_material", matId);
				DynamicObject taxRate = materialObj.getDynamicObject("taxrate");
				if (taxRate == null) {
					// The failure message names the material by its "number" so the record missing
					// its tax rate can be found.
					String failReason = PricingLang.materialNotConfigTaxRate(materialObj.getString("number"));
					logFailInfo(handler, entryModel.getId(), pricingkey, failReason);
				} else {
					setTaxRateAndLog(taxRate, entryModel, handler, pricingkey);
					ids.add(entryModel.getId());
				}
			}
		}
		return ids;
	}
}
