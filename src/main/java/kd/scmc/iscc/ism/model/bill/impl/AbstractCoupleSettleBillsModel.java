/*
 * Pairs a supply-side and a demand-side bill model, plus an optional source model, into one
 * settlement pair that itself acts as an ISettleBillModel. Reads prefer the supply model and fall
 * back to demand only when supply is absent, while writes and write-back go to both sides. A
 * pricing flag starts true, and markPriced clears it and records a reason. Either side may be
 * null, and the delegating methods check for that.
 */
package kd.scmc.iscc.ism.model.bill.impl;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.model.bill.ISettleBillModel;

/**
 *
 * 结算单结算对抽象
 *
 */
public abstract class AbstractCoupleSettleBillsModel<T extends AbstractSettleBillModel> implements ISettleBillModel {

	/**
	 * 此对是否可以进行结算
	 */
	private boolean pricing = true;
	/**
	 * 如果无法结算此结算对的理由
	 */
	private String pricedReason = "";

	/**
	 * The constructor does not set the source model; it stays null until setSrcBillModel is
	 * called.
	 */
	private T srcBillModel = null;
	private T supBillModel = null;
	private T demBillModel = null;



	public AbstractCoupleSettleBillsModel(final T supBillModel, final T demBillModel) {

		this.supBillModel = supBillModel;
		this.demBillModel = demBillModel;

	}

	@Override
	public Object getValue(final String key) {

		// 优先从供方取值，其次从需方取值
		if (null != this.supBillModel) {
			// When a supply model exists, its value is returned even if null; demand is not
			// consulted as a fallback.
			return this.supBillModel.getValue(key);
		} else if (null != this.demBillModel) {
			return this.demBillModel.getValue(key);
		}
		return null;
	}

	@Override
	public void setValue(final String key, final Object value) {

		if (null != this.supBillModel) {
			this.supBillModel.setValue(key, value);
		}
		if (null != this.demBillModel) {
			this.demBillModel.setValue(key, value);
		}
	}

	public T getSrcBillModel() {

		return this.srcBillModel;
	}

	public T getSupBillModel() {

		return this.supBillModel;
	}

	public T getDemBillModel() {

		return this.demBillModel;
	}

	protected void setSrcBillModel(final T srcBillModel) {

		this.srcBillModel = srcBillModel;
	}

	protected void setDemBillModel(final T demBillModel) {
		this.demBillModel = demBillModel;
	}

	protected void setSupBillModel(final T supBillModel) {

		this.supBillModel = supBillModel;
	}

	@Override
	public long getId() {
		if (null != supBillModel) {
			return supBillModel.getId();
		}

		if (null != demBillModel) {
			return demBillModel.getId();
		}
		// Zero signals a pair with neither side present.
		return 0;
	}

	@Override
	public String getBillEntityType() {

		final StringBuilder cpBillEntityType = new StringBuilder();
		if (null != supBillModel) {
			cpBillEntityType.append(supBillModel.getBillEntityType());
		}

		// The separator is always appended, so a pair with only a demand model of type b yields
		// ":b", and one with only a supply model of type a yields "a:".
		cpBillEntityType.append(':');
		if (null != demBillModel) {
			cpBillEntityType.append(demBillModel.getBillEntityType());
		}

		return cpBillEntityType.toString();
	}

	protected void valueWriteBack() {

		if (null != supBillModel) {
			this.supBillModel.valueWriteBack();
		}

		if (null != demBillModel) {
			this.demBillModel.valueWriteBack();
		}
	}

	@Override
	public DynamicObject getObj() {

		if (null != supBillModel) {
			return supBillModel.getObj();
		}
		if (null != demBillModel) {
			return demBillModel.getObj();
		}
		return null;
	}

	public boolean isPricing() {

		return this.pricing;
	}
	
	public String getPricedReason() {

		return this.pricedReason;
	}

	public void markPriced(final String pricedReason) {

		this.pricing = false;
		this.pricedReason = pricedReason;
	}

	public boolean isContain(final long id) {

		return (null != this.supBillModel && this.supBillModel.getId() == id)
				|| (null != this.demBillModel && this.demBillModel.getId() == id);
	}

	public List<T> getModels() {
		// The list holds supply first, then demand, with zero to two models.
		List<T> bills = new ArrayList<>(2);
		if (null != this.getSupBillModel())
			bills.add(this.getSupBillModel());

		if (null != this.getDemBillModel())
			bills.add(this.getDemBillModel());
		return bills;
	}

}
