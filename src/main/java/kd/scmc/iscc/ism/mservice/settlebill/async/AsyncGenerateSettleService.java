/*
 * Generates a settlement bill asynchronously for the framework-supplied bill, using the custom
 * "billType" parameter as the bill type.
 */
package kd.scmc.iscc.ism.mservice.settlebill.async;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.entity.operate.bizrule.asyncbizrule.AbstractAsyncMService;
import kd.scmc.iscc.ism.mservice.settlebill.SettleBillServiceImpl;

/**
 * @Description 异步生成结算单
 */
public class AsyncGenerateSettleService extends AbstractAsyncMService {

	@Override
	public void execute() {
		Map<String, String> customParamMap = getCustomParamMap();
		Object billId = getBillID();
		// The bill ID must be a Long; it is wrapped as a one-element list for the batch call.
		List<Long> billIds = Collections.singletonList((Long) billId);
		new SettleBillServiceImpl().batchGenerateSettleBill(billIds, customParamMap.get("billType"));
	}
}
