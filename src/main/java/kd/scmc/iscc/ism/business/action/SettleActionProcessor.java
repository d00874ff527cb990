/*
 * Runs a fixed list of settlement actions against one request. It is built with the action list
 * and a service context, and doProcess(reqContext) injects both contexts into each action before
 * calling its action().
 */
package kd.scmc.iscc.ism.business.action;

import java.util.List;

import kd.scmc.iscc.ism.common.model.ISMRequestContext;
import kd.scmc.iscc.ism.common.model.ISMServiceContext;
import kd.scmc.iscc.ism.common.utils.CommonUtils;

/**
 * @Description 组织间结算执行操作类
 */

public class SettleActionProcessor {

	private List<AbstractSettleAction> actions;

	private ISMServiceContext serviceContext;

	public static SettleActionProcessor build(List<AbstractSettleAction> actions, ISMServiceContext serviceContext) {
		return new SettleActionProcessor(actions, serviceContext);
	}

	private SettleActionProcessor(List<AbstractSettleAction> actions, ISMServiceContext serviceContext) {
		super();
		this.actions = actions;
		this.serviceContext = serviceContext;
	}

	/**
	 * 执行组织间结算Action
	 */
	public void doProcess(ISMRequestContext reqContext) {
		if (CommonUtils.collectionIsEmpty(actions)) {
			return;
		}
		// Actions run in list order on the calling thread. An exception thrown by one action
		// propagates and stops the remaining actions.
		for (AbstractSettleAction abstractSettleAction : actions) {
			abstractSettleAction.setReqContext(reqContext);
			abstractSettleAction.setServiceContext(serviceContext);
			abstractSettleAction.action();
		}
	}
}
