/*
 * Scheduled task that starts a business flow for one bill, reading entity type, ID, flow key and
 * optional JSON parameters from the task parameter map. It refuses a flow that is already running
 * or finished, then triggers it, and turns any trigger failure into a business exception carrying
 * the full context.
 */
package kd.scmc.iscc.ism.task;

import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.util.ExceptionUtils;
import kd.scmc.iscc.ism.business.helper.BizFlowServiceHelper;
import kd.scmc.iscc.ism.lang.TaskLang;

/**
 * 执行业务流程Task
 */
public class ExecuteBizFlowTask extends AbstractTask {

	@Override
	public void execute(RequestContext req, Map<String, Object> param) throws KDException {

		String billType = (String) param.get("entityType");
		String billId = (String) param.get("id");
		String flowNumber = (String) param.get("bizFlowKey");
		String paramsJson = (String) param.get("params");
		Map<String, Object> bizFlowParam = null;
		if (paramsJson != null) {
			bizFlowParam = SerializationUtils.fromJsonString(paramsJson, Map.class);
		} else {
			// 避免空指针异常
			bizFlowParam = new HashMap<String, Object>(0);
		}

		// 如果正在执行不能执行
		if (BizFlowServiceHelper.isRunningBizFlow(billId, flowNumber)) {
			// Both state checks use only bill ID and flow key; the running check comes first, so a
			// flow reporting both states is rejected as running.
			throw new KDBizException(TaskLang.bizflowIsRunning());
		}
		
		//流程已经完成了
		if(BizFlowServiceHelper.isFinishedBizFlow(billId,flowNumber)) {
			throw new KDBizException(TaskLang.bizflowIsFinished());
		}

		try {
			BizFlowServiceHelper.triggerBizFlow(billType, billId, flowNumber, bizFlowParam);
		} catch (Exception e) {
			String template = ResManager.loadKDString(
					"执行业务流程失败：单据类型【%1s】, 单据ID【%2s】, 业务流程标识【%3s】, 业务参数【%4s】\n失败信息如:%5s", "bizFlowTaskErroTemplate",
					"scmc-iscc-ism", new Object[0]);
			// Fills the template's five placeholders with type, ID, flow key, parameter map and
			// the failure's stack-trace text.
			String info = String.format(template, billType, billId, flowNumber, bizFlowParam,
					ExceptionUtils.getExceptionStackTraceMessage(e));
			throw new KDBizException(info);
		}
	}
}
