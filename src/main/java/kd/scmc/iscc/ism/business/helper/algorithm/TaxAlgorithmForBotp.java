/*
 * Runs the tax-aware amount algorithm directly on a bill DynamicObject. Header fields live on the
 * bill, and row fields live on the rows of its billentry collection. reCalFields recomputes each
 * row from its quantity, then applies the deductible-rate handling once to the whole bill.
 */
package kd.scmc.iscc.ism.business.helper.algorithm;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 明细多级联动运算用。
 */
public class TaxAlgorithmForBotp extends AbstractTaxAlgorithm {

	protected static Log log = LogFactory.getLog(TaxAlgorithmForBotp.class);

	/**
	 * Assigned before initPrecision, so the accessors below have a bill to work on if precision
	 * setup reads field values.
	 */
	private DynamicObject bill = null;

	public TaxAlgorithmForBotp(DynamicObject bill) {
		this.bill = bill;
		initPrecision();
	}

	public void reCalFields() {
		int entrySize = this.getEntrySize();
		for (int i = 0; i < entrySize; i++) {
			this.calByQty(i);
		}
		// Runs after the row loop, so it sees every row's recalculated values.
		this.handleDeductibleRateBotp(bill);
	}

	@Override
	public void setValue(String key, Object value) {
		this.bill.set(key, value);
	}

	@Override
	public void setValue(String key, Object value, int entryIndex) {
		DynamicObjectCollection entrys = this.bill.getDynamicObjectCollection("billentry");
		entrys.get(entryIndex).set(key, value);
	}

	@Override
	public Object getValue(String key) {
		return this.bill.get(key);
	}

	@Override
	public Object getValue(String key, int entryIndex) {
		DynamicObjectCollection entrys = this.bill.getDynamicObjectCollection("billentry");
		return entrys.get(entryIndex).get(key);
	}

	@Override
	protected int getEntrySize() {
		DynamicObjectCollection entrys = this.bill.getDynamicObjectCollection("billentry");
		return entrys.size();
	}

}
