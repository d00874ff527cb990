/*
 * Collects pricing outcomes for one log type, keyed by model id. A success keeps only the latest
 * pricing key and value for each id. A failure appends a formatted, localized message to that id's
 * list. getLogInfos merges both kinds into one map, adding a localized success line for each
 * recorded success. markSucceededFail turns a recorded success back into a failure message.
 */
package kd.scmc.iscc.ism.common.model.log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.scmc.iscc.ism.common.utils.CommonUtils;

public class PricingTypeLogHandler {

	private final String logtype;
	/**
	 * Holds the latest pricing key for each model id; a later success for the same id overwrites
	 * the earlier key.
	 */
	private Map<Long, String> successInfo = new HashMap<>();

	private Map<Long, Object> result = new HashMap<>();
	private Map<Long, List<String>> logInfos = new HashMap<>();

	PricingTypeLogHandler(String logtype) {
		this.logtype = logtype;
	}

	public String getLogtype() {
		return logtype;
	}

	public void logFailInfo(long modelId, String pricingkey, String failReason) {
		StringBuilder info = new StringBuilder();
		info.append(pricingkey).append(' ')
				.append(ResManager.loadKDString("【失败】", "FailMark", "scmc-iscc-ism", new Object[0]))
				.append(':').append(failReason);
		logInfo(modelId, info.toString());
	}

	/**
	 * Earlier failure messages for the same id are not cleared, so one id can have both failure
	 * lines and a success line in getLogInfos.
	 */
	public void logSuccessInfo(long modelId, String pricingkey, Object value) {
		successInfo.put(modelId, pricingkey);
		result.put(modelId, value);
	}

	private void logInfo(long modelId, String info) {
		List<String> infos = logInfos.get(modelId);
		if (infos == null) {
			infos = new ArrayList<>();
			logInfos.put(modelId, infos);
		}
		infos.add(info);
	}

	public Map<Long, Object> getResult() {
		return result;
	}

	public Map<Long, List<String>> getLogInfos() {
		Map<Long, List<String>> maps = new HashMap<>();
		for (Map.Entry<Long, List<String>> entryInfo : logInfos.entrySet()) {
			CommonUtils.mapGetListValue(maps, entryInfo.getKey()).addAll(entryInfo.getValue());
		}
		for (Map.Entry<Long, String> entryInfo : successInfo.entrySet()) {
			Long entryId = entryInfo.getKey();
			String successKey = entryInfo.getValue();
			StringBuilder info = new StringBuilder();
			info.append(successKey).append(' ').append(
					ResManager.loadKDString("【成功】", "SuccessMark", "scmc-iscc-ism", new Object[0]));
			CommonUtils.mapGetListValue(maps, entryId).add(info.toString());
		}
		return maps;
	}

	/**
	 * Only the success key is removed; the value in result stays. If no success was recorded for
	 * the id, pricingkey is null and the message begins with the text "null".
	 */
	public void markSucceededFail(long modelId, String failReason) {
		String pricingkey = successInfo.remove(modelId);
		logFailInfo(modelId, pricingkey, failReason);
	}

	public String getLogInfo() {
		return logInfos.toString();
	}

}
