/*
 * Routes pricing log calls to one per-type handler, keyed by the four type constants that the
 * constructor registers. logFailInfo and logSuccessInfo look up the handler for the given type and
 * forward to it. Callers that need the collected results or messages fetch that handler with
 * getTypeLogHandler.
 */
package kd.scmc.iscc.ism.common.model.log;

import java.util.HashMap;
import java.util.Map;

import kd.scmc.iscc.ism.common.utils.CommonUtils;

public class PricingLogHandler {

	public final static String TYPE_EXRATE = "exrate";
	public final static String TYPE_CURRENCY = "currency";
	public final static String TYPE_PRICE = "price";
	public final static String TYPE_TAXRATE = "taxrate";
	private Map<String, PricingTypeLogHandler> typeLogHandlers = new HashMap<String, PricingTypeLogHandler>(4);

	public PricingLogHandler() {
		typeLogHandlers.put(TYPE_EXRATE, new PricingTypeLogHandler(TYPE_EXRATE));
		typeLogHandlers.put(TYPE_CURRENCY, new PricingTypeLogHandler(TYPE_CURRENCY));
		typeLogHandlers.put(TYPE_PRICE, new PricingTypeLogHandler(TYPE_PRICE));
		typeLogHandlers.put(TYPE_TAXRATE, new PricingTypeLogHandler(TYPE_TAXRATE));
	}

	/**
	 * An unregistered type finds no handler in the map, so the call ends without recording
	 * anything or raising an error.
	 */
	public void logFailInfo(String type, long modelId, String pricingkey, String failReason) {
		PricingTypeLogHandler typeLogHandler = typeLogHandlers.get(type);
		if (CommonUtils.isNull(typeLogHandler)) {
			return;
		}
		typeLogHandler.logFailInfo(modelId, pricingkey, failReason);
	}

	public void logSuccessInfo(String type, long modelId, String pricingkey, Object value) {
		PricingTypeLogHandler typeLogHandler = typeLogHandlers.get(type);
		if (CommonUtils.isNull(typeLogHandler)) {
			return;
		}
		typeLogHandler.logSuccessInfo(modelId, pricingkey, value);
	}

	/**
	 * Returns null for a type other than the four registered in the constructor.
	 */
	public PricingTypeLogHandler getTypeLogHandler(String type) {
		return typeLogHandlers.get(type);
	}

}
