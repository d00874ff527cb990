/*
 * Supplies localized task names and log texts for inter-organization settlement background tasks,
 * loading each from the scmc-iscc-ism resource project. The two log methods stamp a
 * caller-supplied time string, and the failure log also reads the trace id of the current request.
 */
package kd.scmc.iscc.ism.lang;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.util.ExceptionUtils;

/**
 * 组织间结算后台任务国际化类
 * 
 */
public class TaskLang {

	/**
	 * 组织间结算批量执行结算
	 */
	public static String batchInnerSettleBack() {
		return ResManager.loadKDString("组织间结算批量执行结算","batchInnerSettleBack",
				"scmc-iscc-ism",new Object[0]);
	}
	
	/**
	 * 组织间结算批量执行反结算
	 */
	public static String batchInnerUnSettleBack() {
		return ResManager.loadKDString("组织间结算批量执行反结算","batchInnerUnSettleBack",
				"scmc-iscc-ism",new Object[0]);
	}
	
	/**
	 * 组织间结算执行业务流
	 */
	public static String executeBizFlow() {
		return ResManager.loadKDString("组织间结算执行业务流","executeBizFlow",
				"scmc-iscc-ism",new Object[0]);
	}

	/**
	 * 当前流程实例正在运行中，请稍后查看。
	 */
	public static String bizflowIsRunning() {
		return ResManager.loadKDString("当前流程实例正在运行中，请稍后查看。","bizflowIsRunning",
				"scmc-iscc-ism",new Object[0]);
	}
	
	/**
	 * 存在已执行完成的流程实例，无法重复发起。
	 */
	public static String bizflowIsFinished() {
		return ResManager.loadKDString("存在已执行完成的流程实例，无法重复发起。","bizflowIsFinished",
				"scmc-iscc-ism",new Object[0]);
	}
	
	/**
	 * [%s]组织间结算后台任务重新补偿调用。 
	 */
	public static String logRecallSuccess(String dateTime) {
		// dateTime is inserted as given, so its format is whatever the caller produced.
		return String.format(ResManager.loadKDString("[%s]组织间结算后台任务重新补偿调用。 ","logRecallSuccess",
				"scmc-iscc-ism",new Object[0]), dateTime);
	}
	
	/**
	 * [%1$s][%2$s]组织间结算后台调用失败:%3$s 
	 */
	public static String logRecallFail(String dateTime, Exception ex) {
		// The arguments are positional: the current RequestContext's trace id fills %1$s, dateTime
		// fills %2$s and the full stack trace fills %3$s. Unlike the pricing messages, this stack
		// trace is not shortened.
		return String.format(ResManager.loadKDString("[%1$s][%2$s]组织间结算后台调用失败:%3$s","logRecallFail",
				"scmc-iscc-ism",new Object[0]),RequestContext.get().getTraceId(), 
				dateTime,ExceptionUtils.getExceptionStackTraceMessage(ex));
	}

}
