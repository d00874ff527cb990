/*
 * Recalculates the row amounts and header totals of order-type bills from quantities, prices, tax
 * rates and discounts, in both settlement currency and local currency. orderBillAmountReCal first
 * fills a missing currency and exchange-rate table from the company of the bill's org. It looks up
 * the rate when that rate is missing or zero, then hands over to calculateAmount4WholeBill. That
 * method runs the private AmountResult calculator once per billentry row, writes its six amounts
 * back to the row and sums them into header totals. The remaining static methods resolve company
 * accounting data and exchange rates through platform service helpers.
 */
package kd.scmc.iscc.ism.business.helper.recalprice;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.scmc.iscc.ism.business.helper.CurrencyHelper;
import kd.scmc.iscc.ism.common.consts.imconst.BigDecimalConstants;

/**
 * <pre>
 * 描述
 * 		金额核算类     
 * </pre>
 */
public class OrderBillAmountReCalHelper {
	private static Log logger = LogFactory.getLog(OrderBillAmountReCalHelper.class);
	/**
	 * Entity names passed to loadSingle when loading the company's currency and rate table.
	 */
	private static String CURRENCY_DT = "bd_currency";
	private static String EXRATETABLE_DT = "bd_exratetable";
	/**
	 * Keys into the accounting-info map returned by getBaseAccountingInfo.
	 */
	private static String BASECURRRENCY = "baseCurrencyID";
	private static String EXRATETABLE = "exchangeRateTableID";

	/**
	 * 订单类单据金额重算
	 */
	public static void orderBillAmountReCal(DynamicObject bill) {

		// A null or zero rate here triggers a lookup below; any other value is kept as it is.
		BigDecimal exChangeRate = bill.getBigDecimal("exchangerate"); // 订单汇率
		DynamicObject settleCurrency = bill.getDynamicObject("settlecurrency"); // 订单结算币别
		DynamicObject currency = bill.getDynamicObject("currency"); // 订单币别
		DynamicObject exRateTable = bill.getDynamicObject("exratetable"); // 订单汇率表
		// 1、 组织相关信息填充
		DynamicObject org = bill.getDynamicObject("org"); // 组织
		// Without an org, neither currency nor rate table can be filled in, so the rate lookup
		// below then needs both to be on the bill already.
		if (org != null) {
			Long orgId = (Long) org.getPkValue();
			// Only a missing currency is filled, from the base currency of the org's company;
			// getCurrency may still return null, which is logged and stored.
			if (currency == null) {
				currency = getCurrency(orgId);
				logger.info("---------------------- orderBillAmountReCal : currency is null:" + (currency == null)
						+ "--- orgId : " + orgId);
				bill.set("currency", currency);
			}

			if (exRateTable == null) {
				exRateTable = getExRateTable(orgId);
				bill.set("exratetable", exRateTable);
			}
		}

		// 2、获取汇率
		if (exChangeRate == null || exChangeRate.compareTo(BigDecimal.ZERO) == 0) {// 汇率为null或者为0
			Date bizTime = bill.getDate("exratedate");
			// All four values are required; if any is missing, the bill's rate is left unchanged.
			if (currency != null && settleCurrency != null && exRateTable != null && bizTime != null) {
				Long curId = (Long) currency.getPkValue();
				Long settleCurId = (Long) settleCurrency.getPkValue();
				Long exRateTableId = (Long) exRateTable.getPkValue();
				// The rate is looked up from settlement currency to bill currency; identical
				// currencies give 1.
				exChangeRate = getExChangeRate(settleCurId, curId, exRateTableId, bizTime);
				bill.set("exchangerate", exChangeRate);
			}
		}
		// 3、根据各单据公式 计算金额
		calculateAmount4WholeBill(bill);
	}

	/**
	 * 整单计算金额
	 */
	public static void calculateAmount4WholeBill(DynamicObject bill) {
		// 该变量用来聚合总价税合计 结算币金额
		BigDecimal totalAllAmount = BigDecimal.ZERO;
		// 该变量用来聚合总税额 结算币金额
		BigDecimal totalTaxAmount = BigDecimal.ZERO;
		// 该变量用来聚合总金额 结算币金额
		BigDecimal totalAmount = BigDecimal.ZERO;

		// 该变量用来聚合总价税合计 本位币金额
		BigDecimal curTotalAllAmount = BigDecimal.ZERO;
		// 该变量用来聚合总金额 本位币金额
		BigDecimal curTotalAmount = BigDecimal.ZERO;
		// Totals are sums of the already rounded row amounts, so they agree exactly with the rows.
		DynamicObjectCollection entrys = bill.getDynamicObjectCollection("billentry");
		// 遍历给计算后的金额赋值
		for (int i = 0; i < entrys.size(); i++) {
			// Each row gets a fresh calculator, which also writes price or priceandtax and
			// discountamount onto the row itself.
			AmountResult amountResult = new AmountResult(bill, i).invoke();
			if (amountResult.hasNoEntry())
				continue;
			DynamicObject entryInfo = amountResult.getEntryInfo();
			BigDecimal amountAndTax = amountResult.getAmountAndTax();
			BigDecimal taxAmount = amountResult.getTaxAmount();
			BigDecimal amount = amountResult.getAmount();
			BigDecimal curAmountAndTax = amountResult.getCurAmountAndTax();
			BigDecimal curAmount = amountResult.getCurAmount();
			BigDecimal curTaxAmount = amountResult.getCurTaxAmount();
			entryInfo.set("amountandtax", amountAndTax);
			entryInfo.set("amount", amount);
			entryInfo.set("taxamount", taxAmount);
			entryInfo.set("curamountandtax", curAmountAndTax);
			entryInfo.set("curamount", curAmount);
			entryInfo.set("curtaxamount", curTaxAmount);

			// 聚合累加总金额
			totalAllAmount = totalAllAmount.add(amountAndTax);
			totalAmount = totalAmount.add(amount);
			totalTaxAmount = totalTaxAmount.add(taxAmount);
			curTotalAllAmount = curTotalAllAmount.add(curAmountAndTax);
			curTotalAmount = curTotalAmount.add(curAmount);
		}
		// 给总金额付值
		bill.set("totalallamount", totalAllAmount);
		bill.set("totalamount", totalAmount);
		bill.set("totaltaxamount", totalTaxAmount);
		// Local-currency totals are written only for bills of entity type sm_salorder, and the
		// local tax total is not aggregated at all.
		if ("sm_salorder".equals(bill.getDynamicObjectType().getName())) {
			bill.set("curtotalallamount", curTotalAllAmount);
			bill.set("curtotalamount", curTotalAmount);
		}
	}

	/**
	 * Computes one row's amounts from its qty, prices, tax rate and discount; invoke must run
	 * before any getter, or the getters return null.
	 */
	private static class AmountResult {
		private boolean noEntry;
		private DynamicObject bill;
		private int rowIndex;
		private DynamicObject entryInfo;
		private BigDecimal amountAndTax;
		private BigDecimal taxAmount;
		private BigDecimal amount;
		private BigDecimal curAmountAndTax;
		private BigDecimal curAmount;
		private BigDecimal curTaxAmount;

		public AmountResult(DynamicObject bill, int rowIndex) {
			super();
			this.bill = bill;
			this.rowIndex = rowIndex;
		}

		boolean hasNoEntry() {
			return noEntry;
		}

		public DynamicObject getEntryInfo() {
			return entryInfo;
		}

		public BigDecimal getAmountAndTax() {
			return amountAndTax;
		}

		public BigDecimal getTaxAmount() {
			return taxAmount;
		}

		public BigDecimal getAmount() {
			return amount;
		}

		public BigDecimal getCurAmountAndTax() {
			return curAmountAndTax;
		}

		public BigDecimal getCurAmount() {
			return curAmount;
		}

		public BigDecimal getCurTaxAmount() {
			return curTaxAmount;
		}

		public AmountResult invoke() {
			DynamicObjectCollection colls = bill.getDynamicObjectCollection("billentry");
			// An empty billentry marks the result as having no row, so the caller skips it.
			if (colls.size() == 0) {
				noEntry = true;
				return this;
			}
			// 获取明细行对象
			entryInfo = colls.get(rowIndex);
			// 获取及重新设置含税单价、无税单价
			BigDecimal price = entryInfo.getBigDecimal("price"); // 无税单价
			BigDecimal priceAndTax = entryInfo.getBigDecimal("priceandtax"); // 含税单价
			BigDecimal qty = entryInfo.getBigDecimal("qty"); // 数量
			BigDecimal taxRate = entryInfo.getBigDecimal("taxrate"); // 税率
			// The tax rate is stored as a percentage, so 13 becomes 0.13; a non-null taxrate is
			// expected.
			taxRate = taxRate.divide(new BigDecimal(100));
			Boolean isTax = bill.getBoolean("istax");
			// 折扣金额
			BigDecimal discountAmount = BigDecimal.ZERO;
			//金额精度，和对应币别中定义的金额精度保持一致
	        int precision = BigDecimalConstants.PRECISION_DEFAUL_DB;
	        // Settlement-currency amounts are rounded to the settlement currency's amtprecision,
	        // falling back to the default database precision when no currency is set.
	        DynamicObject currency = bill.getDynamicObject("settlecurrency");
	        if (null != currency) {
	        	precision = currency.getInt("amtprecision");
	        }

			// 折扣类型
			String discountType = entryInfo.getString("discounttype");
			// 折扣率
			BigDecimal discountRate = entryInfo.getBigDecimal("discountrate");
			// 含税价计算方式
			if (isTax) {
				// 单据标头是否含税
				price = priceAndTax.divide(BigDecimal.ONE.add(taxRate), 10, BigDecimal.ROUND_HALF_UP);
				// 存在折扣率的处理 start
				if ("A".equals(discountType)) {
					// With tax-inclusive pricing (istax), the untaxed price is derived as
					// priceandtax/(1+rate) to 10 places. Discount type A treats discountrate as a
					// percentage capped at 100. For example, qty 10, priceandtax 113, rate 13 and
					// discount 10 give a discount of 113.00 and an amountandtax of 1017.00.
					if (discountRate.compareTo(new BigDecimal("100")) > 0)// 如果折扣率大于100
						discountRate = new BigDecimal("100");
					discountRate = discountRate.divide(new BigDecimal(100));
					discountAmount = qty.multiply(priceAndTax).multiply(discountRate);// 折扣金额 （含税的）
					discountAmount = discountAmount.setScale(precision, RoundingMode.HALF_UP);
					amountAndTax = qty.multiply(priceAndTax).subtract(discountAmount); // 折后含税金额
					amountAndTax = amountAndTax.setScale(precision, RoundingMode.HALF_UP);
				} else if ("B".equals(discountType)) {
					// Type B treats discountrate as a per-unit, tax-inclusive discount capped at
					// priceandtax. For example, qty 10, priceandtax 113 and discount 5 give a
					// discount of 50.00 and an amountandtax of 1080.00.
					if (discountRate.compareTo(priceAndTax) > 0)// 如果折扣金额大于含税价
						discountRate = priceAndTax;
					discountAmount = qty.multiply(discountRate); // 折扣金额（含税的）
					discountAmount = discountAmount.setScale(precision, RoundingMode.HALF_UP);
					// 折后含税金额 = 数量*含税单价 - 折扣金额（含税的）
					amountAndTax = qty.multiply(priceAndTax).subtract(discountAmount);
					amountAndTax = amountAndTax.setScale(precision, RoundingMode.HALF_UP);
				} else {
					// Any other discount type, including null, applies no discount.
					amountAndTax = qty.multiply(priceAndTax);
					amountAndTax = amountAndTax.setScale(precision, RoundingMode.HALF_UP);
				}
				// 存在折扣率的处理 end
				taxAmount = amountAndTax
						.divide(BigDecimal.ONE.add(taxRate), 10, BigDecimal.ROUND_HALF_UP)
						.multiply(taxRate);
				// Tax is backed out of the inclusive total and amount is taken as the remainder,
				// so amount plus tax equals amountandtax exactly: 1017.00/1.13*0.13 gives 117.00,
				// leaving an amount of 900.00.
				taxAmount = taxAmount.setScale(precision, RoundingMode.HALF_UP);
				amount = amountAndTax.subtract(taxAmount);
				amount = amount.setScale(precision, RoundingMode.HALF_UP);

				// Only the untaxed price is written back; priceandtax stays as entered.
				entryInfo.set("price", price); // 无税单价
			} else {
				// With tax-exclusive pricing, priceandtax is derived as price*(1+rate) without
				// rounding, so 100 at 13 gives 113.00.
				priceAndTax = price.multiply(BigDecimal.ONE.add(taxRate)); // 含税单价
				// 存在折扣率的处理 start
				if ("A".equals(discountType)) {
					if (discountRate.compareTo(new BigDecimal("100")) > 0)// 如果折扣率大于100
						discountRate = new BigDecimal("100");
					discountRate = discountRate.divide(new BigDecimal(100));
					discountAmount = qty.multiply(priceAndTax).multiply(discountRate);// 折扣金额 （含税的）
					discountAmount = discountAmount.setScale(precision, RoundingMode.HALF_UP);
					// The type A percentage applies to the untaxed amount, while discountamount is
					// taken on the tax-inclusive price. For example, price 100, qty 10 and
					// discount 10 give an amount of 900.00 and a discountamount of 113.00.
					amount = qty.multiply(price).multiply(BigDecimal.ONE.subtract(discountRate)); // 折后金额
					amount = amount.setScale(precision, RoundingMode.HALF_UP);
				} else if ("B".equals(discountType)) {
					// The type B per-unit discount is capped at the untaxed price, and its
					// recorded amount includes tax. For example, price 100, qty 10 and discount 5
					// give an amount of 950.00 and a discountamount of 56.50.
					if (discountRate.compareTo(price) > 0)// 如果折扣金额大于无税价
						discountRate = price;
					discountAmount = qty.multiply(discountRate).multiply(BigDecimal.ONE.add(taxRate)); 
					discountAmount = discountAmount.setScale(precision, RoundingMode.HALF_UP);
					// 折后金额 = 数量*无税单价 - 数量* 折扣金额
					amount = qty.multiply(price.subtract(discountRate));
					amount = amount.setScale(precision, RoundingMode.HALF_UP);
				} else {
					// 金额
					amount = qty.multiply(price);
					amount = amount.setScale(precision, RoundingMode.HALF_UP);
				}
				// 存在折扣率的处理 end
				taxAmount = amount.multiply(taxRate); // 税额: =金额 * 税率
				taxAmount = taxAmount.setScale(precision, RoundingMode.HALF_UP);
				amountAndTax = amount.add(taxAmount); // 价税合计: =金额 + 税额
				amountAndTax = amountAndTax.setScale(precision, RoundingMode.HALF_UP);

				entryInfo.set("priceandtax", priceAndTax); // 含税单价
			}
			// Local-currency amounts are rounded to the bill currency's amtprecision, with the
			// same default fallback.
			DynamicObject currencyObj = bill.getDynamicObject("currency");
			int currencyPrecision = BigDecimalConstants.PRECISION_DEFAUL_DB;
	        if (null != currencyObj) {
	        	currencyPrecision = currencyObj.getInt("amtprecision");
	        }
			// 将表头中的汇率、汇率类型 传入 对明细中的本位币字段进行重新值运算
			BigDecimal exChangeRate = bill.getBigDecimal("exchangerate");
			// The header rate and exchange type are passed to CurrencyHelper, which performs each
			// conversion.
			String exchangeType = bill.getString("exchangetype");
			// 本位币税额
			curTaxAmount = CurrencyHelper.exrateExchange(taxAmount, exchangeType, exChangeRate, currencyPrecision);
			// 计算本位币金额、价税合计
			if (isTax) {
				// Only one side is converted and the other is derived by subtracting or adding the
				// converted tax, so local amount plus local tax always equals local amountandtax.
				curAmountAndTax = CurrencyHelper.exrateExchange(amountAndTax, exchangeType, exChangeRate, currencyPrecision);
				curAmount = curAmountAndTax.subtract(curTaxAmount);
			} else {
				curAmount = CurrencyHelper.exrateExchange(amount, exchangeType, exChangeRate, currencyPrecision);
				curAmountAndTax = curAmount.add(curTaxAmount);
			}
			// discountamount is written here, while the six amounts are written by
			// calculateAmount4WholeBill.
			entryInfo.set("discountamount", discountAmount);
			noEntry = false;
			return this;
		}
	}

	/**
	 * 获取币别
	 * 
	 * @param orgId 组织
	 * @return 组织所属公司的本位币
	 */
	public static DynamicObject getCurrency(Long orgId) {
		// An org id of 0 returns null without any lookup.
		if (orgId != 0L) {
			logger.info("getCurrency(),orgId: " + orgId);
			Map<String, Long> map = getCurrencyAndExRateTable(orgId);
			logger.info("getCurrency(),map: " + map);
			if (null != map) {
				Long currencyId = map.get(BASECURRRENCY);
				// A missing or zero currency id in the accounting info also yields null.
				if (null != currencyId && 0L != currencyId)
					return BusinessDataServiceHelper.loadSingle(currencyId, CURRENCY_DT);
			}
		}
		return null;
	}

	/**
	 * 获取汇率表
	 * 
	 * @return 组织所属公司的汇率表
	 */
	public static DynamicObject getExRateTable(Long orgId) {
		// Does its own company lookup, separate from getCurrency, and returns null when the org,
		// the accounting info or its rate-table id is missing.
		if (null != orgId) {
			Map<String, Long> map = getCurrencyAndExRateTable(orgId);
			if (null != map && null != map.get(EXRATETABLE))
				return BusinessDataServiceHelper.loadSingle(map.get(EXRATETABLE), EXRATETABLE_DT);
		}
		return null;
	}

	/**
	 * 根据组织所属公司获取基础核算信息：本位币、汇率表
	 */
	public static Map<String, Long> getCurrencyAndExRateTable(Long orgId) {
		if (null != orgId) {
			// 获取对应组织所关联的公司
			Map<String, Object> mapOrg = OrgUnitServiceHelper.getCompanyByOrg(orgId, Boolean.FALSE, Boolean.TRUE);
			logger.info("getCurrencyAndExRateTable()  + mapOrg: " + mapOrg);
			// The org must resolve to a company with an id before its accounting info can be read.
			if (mapOrg != null && mapOrg.get("id") != null) {
				Map<String, Long> map = BaseDataServiceHelper.getBaseAccountingInfo((Long) mapOrg.get("id"));
				// An empty map is turned into null, so callers only need a null check.
				if (null != map)
					if (map.size() != 0)
						return map;
			}
		}
		return null;
	}

	/**
	 * 获取汇率
	 */
	public static BigDecimal getExChangeRate(Long srcCurId, Long targCurId, Long exRateTableId, Date date) {
		BigDecimal exChangeRate = BigDecimal.ZERO;
		// The same source and target currency short-circuits to 1 without a table lookup; srcCurId
		// must be non-null, since equals is called on it.
		if (srcCurId.equals(targCurId)) {
			exChangeRate = BigDecimal.ONE;
		} else {
			// Otherwise the rate comes from the given rate table for the given date, and the
			// caller stores whatever is returned.
			exChangeRate = BaseDataServiceHelper.getExchangeRate(exRateTableId, srcCurId, targCurId, date);
		}
		return exChangeRate;
	}
}
