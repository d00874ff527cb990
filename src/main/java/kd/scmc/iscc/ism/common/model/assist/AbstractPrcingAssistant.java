/*
 * Base class for batch price lookups. It keeps a queue of pairs awaiting a quote, a result map and
 * a failure map, all keyed by the subclass's cache key. Callers can preLoad many pairs so that one
 * doQuote prices them together. Reading a key that is in neither map queues the pair and runs
 * doQuote at once; the result is then read from the maps.
 */
package kd.scmc.iscc.ism.common.model.assist;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillEntriesModel;

public abstract class AbstractPrcingAssistant {
	protected static final Log log = LogFactory.getLog(AbstractPrcingAssistant.class);

	protected Map<String, Map<String, Object>> pricingResult = new HashMap<>(64);
	protected Map<String, String> failInfos = new HashMap<>(64);
	protected Map<String, CoupleSettleBillEntriesModel> cpBills = new HashMap<>(128);

	protected abstract String getCacheKey(CoupleSettleBillEntriesModel model);

	protected abstract void doQuote();

	/**
	 * Pairs whose key is already priced or failed are not queued again, and a repeated key just
	 * overwrites the queued model.
	 */
	public void preLoad(Collection<CoupleSettleBillEntriesModel> models) {
		for (CoupleSettleBillEntriesModel model : models) {
			String cacheKey = getCacheKey(model);
			if (pricingResult.containsKey(cacheKey) || failInfos.containsKey(cacheKey)) {
				continue;
			}
			cpBills.put(cacheKey, model);
		}
	}

	public String getFailInfo(CoupleSettleBillEntriesModel cpModel) {
		String cacheKey = getCacheKey(cpModel);
		return failInfos.get(cacheKey);
	}

	/**
	 * The cast is unchecked, so a wrong T surfaces as a ClassCastException at the caller. A
	 * missing value, including one from a failed lookup, returns defaultValue.
	 */
	public <T> T getQuoteValue(CoupleSettleBillEntriesModel cpModel, String fieldKey, T defaultValue) {
		T value = (T) getQuoteValue(cpModel, fieldKey);
		if (value == null) {
			return defaultValue;
		}
		return value;

	}

	public Object getQuoteValue(CoupleSettleBillEntriesModel cpModel, String fieldKey) {
		Map<String, Object> map = getQuoteValues(cpModel);
		if (map != null) {
			return map.get(fieldKey);
		}
		return null;
	}

	/**
	 * Returns null when the pair failed. The doQuote triggered here also prices every other pair
	 * still queued by preLoad.
	 */
	public Map<String, Object> getQuoteValues(CoupleSettleBillEntriesModel cpModel) {
		String cacheKey = getCacheKey(cpModel);
		if (!pricingResult.containsKey(cacheKey) && !failInfos.containsKey(cacheKey)) {
			cpBills.put(cacheKey, cpModel);
			doQuote();
		}
		return pricingResult.get(cacheKey);
	}
}
