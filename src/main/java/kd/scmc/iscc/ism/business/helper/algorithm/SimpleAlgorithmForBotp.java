/*
 * Runs the simple (non-tax) amount algorithm directly on a bill DynamicObject rather than on a
 * form. Header fields are read and written on the bill itself, and row fields on the matching row
 * of its billentry collection. reCalFields recomputes every row from its quantity through
 * calByQty, from the first row to the last.
 */
package kd.scmc.iscc.ism.business.helper.algorithm;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 明细多级联动运算用。
 */
public class SimpleAlgorithmForBotp extends AbstractSimpleAlgorithm {

	protected static Log log = LogFactory.getLog(SimpleAlgorithmForBotp.class);

	/**
	 * Set by the constructor before initPrecision runs, so the accessors below already have a bill
	 * if precision setup reads field values.
	 */
	private DynamicObject bill = null;

	public SimpleAlgorithmForBotp(DynamicObject bill) {
		this.bill = bill;
		initPrecision();
	}
	
	/**
	 * @param currencyKey 用于初始化精度的币别字段标识
	 */
	public SimpleAlgorithmForBotp(DynamicObject bill, String currencyKey) {
		this.bill = bill;
		initPrecision(currencyKey);
	}

	public void reCalFields() {
		// The row count is read once, so rows must not be added or removed while the loop runs.
		int entrySize = this.getEntrySize();
		for (int i = 0; i < entrySize; i++) {
			this.calByQty(i);
		}
	}

	@Override
	public void setValue(String key, Object value) {
		this.bill.set(key, value);
	}

	@Override
	public void setValue(String key, Object value, int entryIndex) {
		// The entry index must lie within billentry, or the collection's get fails.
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
