/*
 * Fills coupled settlement bills with currency, exchange-rate, tax-rate and price values, then
 * writes them back to their bills. doAction first batch-loads every referenced currency, tax rate
 * and unit-convertible material into cache mappers from the service context. The write-back step
 * then reads currencies and tax rates through that same cache mapper. For each coupled bill it
 * resolves the settlement currency and exchange-rate date, gives each member bill its base
 * currency, rate table, quotation and rate, and gives each entry its tax rate and, unless the
 * request's path price already covers it, a price from handlePrice.
 */
package kd.scmc.iscc.ism.business.action.impl.pricing;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.common.model.assist.OrgAssistant;
import kd.scmc.iscc.ism.common.model.mapper.DynamicObjectCacheMapper;
import kd.scmc.iscc.ism.common.model.mapper.ExRateCacheMapper;
import kd.scmc.iscc.ism.common.model.mapper.MaterialUnitConvertMapper;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillEntriesModel;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillsModel;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;

/**
 * 价格回写赋值操作
 */
public class ValueWriteBackAction extends AbstractPriceAdditionAction {

	@Override
	protected void doAction() {
		// Runs first because the write-back below reads currencies and tax rates through the cache
		// mapper that this load fills.
		this.batchLoadData();
		this.coupleBillValueWriteBack();
	}

	private void batchLoadData() {
		List<CoupleSettleBillsModel> cpBillModels = this.getReqContext().getSupDemBillInfos();
		// The sets remove duplicate ids, so a currency, tax rate or material shared by many
		// entries is loaded once.
		Set<Object> currencyIds = new HashSet<>(16);
		Set<Object> taxRateIds = new HashSet<>(16);
		Set<Long> matIds = new HashSet<>(16);
		for (CoupleSettleBillsModel cpBillsModel : cpBillModels) {
			currencyIds.add(cpBillsModel.getSettleCurrencyId());
			List<CoupleSettleBillEntriesModel> entries = cpBillsModel.getEntries();
			for (CoupleSettleBillEntriesModel cpEntryModel : entries) {
				currencyIds.add(cpEntryModel.getPriceCurrencyId());
				taxRateIds.add(cpEntryModel.getTaxRateId());
				// Only entries flagged for unit conversion need material conversion data; their
				// currency and tax-rate ids are still collected above.
				if (!cpEntryModel.isUnitConvert()) {
					continue;
				}
				// The material field may hold a loaded object, which is reduced to its master id,
				// or a raw id.
				Object material = cpEntryModel.getValue("material");
				if (material instanceof DynamicObject) {
					Long matId = DynamicObjectUtil.getMaterialMasterId((DynamicObject) material);
					matIds.add(matId);
				} else {
					matIds.add((Long) material);
				}
			}
		}
		DynamicObjectCacheMapper doMapper = this.getServiceContext().getService(DynamicObjectCacheMapper.class);
		doMapper.load("bd_currency", currencyIds);
		doMapper.load("bd_taxrate", taxRateIds);

		// 物料加载物料帮助对象
		if (!matIds.isEmpty()) {
			MaterialUnitConvertMapper unitConvertMapper = this.getServiceContext()
					.getService(MaterialUnitConvertMapper.class);
			unitConvertMapper.load(matIds);
		}
	}

	private void coupleBillValueWriteBack() {
		DynamicObjectCacheMapper doMapper = this.getServiceContext().getService(DynamicObjectCacheMapper.class);
		ExRateCacheMapper exRateService = this.getServiceContext().getService(ExRateCacheMapper.class);

		OrgAssistant orgAssistant = this.getServiceContext().getOrgAssistant();

		List<CoupleSettleBillsModel> cpBillModels = this.getReqContext().getSupDemBillInfos();
		for (CoupleSettleBillsModel cpBillsModel : cpBillModels) {
			// 初始化源单汇率表
			SettleBillModel srcBillModel = cpBillsModel.getSrcBillModel();
			srcBillModel.initExrateTable(orgAssistant);
			// 结算币别赋值
			Long settleCurrencyId = cpBillsModel.getSettleCurrencyId();
			DynamicObject settleCurrency = doMapper.get("bd_currency", settleCurrencyId);
			// A computed settlement currency found in the cache overwrites the bill field;
			// otherwise the currency already on the bill is kept, and its id is used for the rate
			// lookups below.
			if (settleCurrency != null) {
				cpBillsModel.setValue("settlecy", settleCurrency);
			} else {
				settleCurrency = (DynamicObject) cpBillsModel.getValue("settlecy");
				settleCurrencyId = DynamicObjectUtil.getPkValue(settleCurrency);
			}

			Date exrateDate = cpBillsModel.getExRateDate();
			// The exchange-rate date uses the same fallback: a computed date wins, otherwise the
			// stored field value is reused.
			if (exrateDate != null) {
				cpBillsModel.setValue("exratedate", exrateDate);
			} else {
				exrateDate = (Date) cpBillsModel.getValue("exratedate");
			}

			for (SettleBillModel billModel : cpBillsModel.getModels()) {
				billModel.initExrateTable(orgAssistant);
				long baseCurrencyId = billModel.getBaseCurrencyId();
				DynamicObject baseCurrency = doMapper.get("bd_currency", baseCurrencyId);
				billModel.setValue("basecurrency", baseCurrency);
				long exRateTableId = billModel.getExRateTableId();
				billModel.setValue("exratetable",
						DynamicObjectUtil.buildObject("bd_exratetable", exRateTableId));
				// Quotation and rate are set only when a settlement currency is known; a null rate
				// leaves any existing exchangerate value as it is.
				if (settleCurrency != null) {
					String quotation = exRateService.getQuotation(exRateTableId, settleCurrencyId, baseCurrencyId,
							exrateDate);
					billModel.setValue("quotation", quotation);

					BigDecimal exRate = exRateService.getExRate(exRateTableId, settleCurrencyId, baseCurrencyId,
							exrateDate);
					if (exRate != null) {
						billModel.setValue("exchangerate", exRate);
					}
				}
			}
			List<CoupleSettleBillEntriesModel> entries = cpBillsModel.getEntries();
			for (CoupleSettleBillEntriesModel cpEntryModel : entries) {
				// 回写税率
				long taxRateId = cpEntryModel.getTaxRateId();
				// Both the tax-rate reference and its numeric rate are copied; if the id is not in
				// the cache, the entry keeps its current values.
				DynamicObject taxRate = doMapper.get("bd_taxrate", taxRateId);
				if (taxRate != null) {
					cpEntryModel.setValue("taxrateid", taxRate);
					cpEntryModel.setValue("taxrate",
							taxRate.getBigDecimal("taxrate"));
				}
				// Entries already priced by the request's path price are skipped, so their price
				// is not overwritten.
				if (!this.getReqContext().getPathPrice().isContain(cpEntryModel)) {
					handlePrice(exRateService, settleCurrencyId, exrateDate, cpEntryModel);
				}
			}

			// 写回单据
			cpBillsModel.writeToBill();
		}

	}
}
