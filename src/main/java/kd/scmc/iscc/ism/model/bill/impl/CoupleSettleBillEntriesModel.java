/*
 * Represents a settlement pair at entry level: a supply and a demand SettleBillEntryModel tied to
 * their parent CoupleSettleBillsModel and to an optional source entry id. Beyond the pair
 * behaviour inherited from the abstract base, it holds price data in plain fields: prices with and
 * without tax, difference prices, currency, price unit, tax rate and a price-rule entry. It also
 * holds the target tenant and account. isUnitConvert compares the price unit with the entry units.
 */
package kd.scmc.iscc.ism.model.bill.impl;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;

/**
 *
 * 结算单分录结算对
 *
 */
public class CoupleSettleBillEntriesModel extends AbstractCoupleSettleBillsModel<SettleBillEntryModel> {

	/**
	 * Parent bill-level pair, fixed at construction.
	 */
	private final CoupleSettleBillsModel billModel;
	/**
	 * Null until set; this class only stores and returns it.
	 */
	private DynamicObject priceRuleEntryObj = null;
	// 源单单据行id
	private Long srcEntryId = null;

	private Long srcBillId;

	private String srcBillEntity;

	// 需要产生关系的单据行
	private Long mainEntryId = null;
	// 结算单价
	private BigDecimal rePrice = null;
	private BigDecimal rePriceWithTax = null;

	// 差值单价、差值含税单价，差异价格，差异含税单价
	private BigDecimal calPrice = null;
	private BigDecimal calPriceWithTax = null;


	// 结算单价币别
	private long priceCurrencyId = 0;

	// 结算单位
	private long priceUnit = 0;

	/**
	 * Zero means no tax rate has been set, like the zero defaults of priceCurrencyId and
	 * priceUnit.
	 */
	private long taxRateId = 0;


	// 目标单位租户id
	private String tgtTenantId;

	// 目标单位accountId
	private String tgtAccountId;

	/**
	 * The constructor is protected, so pairs are created by subclasses or by code in this package;
	 * srcEntryId may be null when there is no source entry.
	 */
	protected CoupleSettleBillEntriesModel(final Long srcEntryId, final CoupleSettleBillsModel billModel,
			final SettleBillEntryModel supBillModel, final SettleBillEntryModel demBillModel) {

		super(supBillModel, demBillModel);
		this.billModel = billModel;
		this.srcEntryId = srcEntryId;
	}

	public CoupleSettleBillsModel getBillModel() {
		return this.billModel;
	}


	public BigDecimal getRePrice() {

		return this.rePrice;
	}

	public void setRePrice(final BigDecimal rePrice) {

		this.rePrice = rePrice;
	}

	public BigDecimal getRePriceWithTax() {

		return this.rePriceWithTax;
	}

	public void setRePriceWithTax(final BigDecimal rePriceWithTax) {
		this.rePriceWithTax = rePriceWithTax;
	}

	public long getPriceCurrencyId() {

		return this.priceCurrencyId;
	}

	public void setPriceCurrencyId(final long priceCurrencyId) {

		this.priceCurrencyId = priceCurrencyId;
	}

	public long getTaxRateId() {

		return this.taxRateId;
	}

	/**
	 * 
	 * Description:返回原本单据行自有字段值的一个 价格关系配置行
	 *
	 * @return
	 */
	public DynamicObject getPriceRuleEntryObj() {

		return this.priceRuleEntryObj;
	}

	public void setTaxRateId(final long taxRateId) {

		this.taxRateId = taxRateId;
	}

	public void setPriceRuleEntryObj(final DynamicObject priceRuleEntryInfo) {

		this.priceRuleEntryObj = priceRuleEntryInfo;
	}

	/**
	 * Description:获取来源单据行，如果不存在则返回null
	 * 
	 * @return
	 */
	public Long getSrcEntryId() {

		return this.srcEntryId;
	}


	/**
	 * Description:获取主单据行，如果之前被折分则返回新生成的行id，否则为null
	 * 
	 * @return
	 */
	public Long getMainEntryId() {

		return this.mainEntryId;
	}

	public void setMainEntryId(final Long mainEntryId) {

		this.mainEntryId = mainEntryId;
	}

	/**
	 * Overridden only to widen access from protected to public, so callers outside the hierarchy
	 * can attach a source model.
	 */
	@Override
	public void setSrcBillModel(SettleBillEntryModel srcBillModel) {
		super.setSrcBillModel(srcBillModel);
	}

	public BigDecimal getCalPrice() {
		return calPrice;
	}

	public void setCalPrice(BigDecimal calPrice) {
		this.calPrice = calPrice;
	}

	public BigDecimal getCalPriceWithTax() {
		return calPriceWithTax;
	}

	public void setCalPriceWithTax(BigDecimal calPriceWithTax) {
		this.calPriceWithTax = calPriceWithTax;
	}

	public long getPriceUnit() {
		return priceUnit;
	}

	public void setPriceUnit(long priceUnit) {
		this.priceUnit = priceUnit;
	}

	/**
	 * @param srcEntryId the srcEntryId to set
	 */
	public void setSrcEntryId(final Long srcEntryId) {

		this.srcEntryId = srcEntryId;
	}

	/**
	 * @return the srcBillId
	 */
	public Long getSrcBillId() {

		return srcBillId;
	}

	/**
	 * @param srcBillId the srcBillId to set
	 */
	public void setSrcBillId(Long srcBillId) {

		this.srcBillId = srcBillId;
	}

	/**
	 * @return the srcBillEntity
	 */
	public String getSrcBillEntity() {

		return srcBillEntity;
	}

	/**
	 * @param srcBillEntity the srcBillEntity to set
	 */
	public void setSrcBillEntity(String srcBillEntity) {

		this.srcBillEntity = srcBillEntity;
	}

	/**
	 * Tenant and account here belong to the target and are held in this pair's own fields rather
	 * than read from either entry model.
	 */
	public String getTenantId() {
		return tgtTenantId;
	}

	public String getAccountId() {
		return tgtAccountId;
	}

	public void setTenantId(String tenantId) {
		this.tgtTenantId = tenantId;
	}

	public void setAccountId(String accountId) {
		this.tgtAccountId = accountId;
	}

	/**
	 * Conversion is needed when a price unit is set (priceUnit non-zero) and some entry's unit differs from it.
	 */
	public boolean isUnitConvert(){
		boolean isBaseUnit = true;
		// Entries are checked supply first, then demand; once one unit differs, isBaseUnit stays
		// false and later entries are not read.
		for (final SettleBillEntryModel entryModel : this.getModels()) {

			if (isBaseUnit) {
				Object unit = entryModel.getValue("unit");
				// The unit may be a DynamicObject, whose primary key is used, or already a Long
				// id.
				Long unitId = (unit instanceof DynamicObject) ? DynamicObjectUtil.getPkValue((DynamicObject) unit)
						: (Long) unit;
				isBaseUnit = (priceUnit == unitId);
			}
		}
		// Example: priceUnit 5 with supply unit 5 and demand unit 7 leaves isBaseUnit false, so
		// the method returns true; with priceUnit 0 the result is false whatever the units.
		return priceUnit != 0L && !isBaseUnit;
	}
}
