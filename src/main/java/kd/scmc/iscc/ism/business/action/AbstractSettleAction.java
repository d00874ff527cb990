/*
 * Base class for one step of inter-organization settlement. A processor first sets the request and
 * service contexts through the setters, then calls action(). action() opens a trace span, logs the
 * start, asks isSkipAction() whether to run, and only then calls the subclass's doAction(). Both
 * contexts are mutable fields, so an instance holds whichever contexts were set last.
 */
package kd.scmc.iscc.ism.business.action;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.trace.TraceSpan;
import kd.bos.trace.Tracer;
import kd.scmc.iscc.ism.common.model.ISMRequestContext;
import kd.scmc.iscc.ism.common.model.ISMServiceContext;

/**
 * @Description 组织间结算操作抽象类
 */
public abstract class AbstractSettleAction {

	public final static Log log = LogFactory.getLog(AbstractSettleAction.class);

	private ISMServiceContext serviceContext;

	private ISMRequestContext reqContext;

	/**
	 * 是否跳过该操作
	 * 
	 * @return
	 */
	protected boolean isSkipAction() {
		// 如果请求上下文为空， 跳过操作
		if (reqContext == null) {
			return true;
		}
		return false;
	}

	/**
	 * 执行Acion
	 */
	final public void action() {
		try (TraceSpan trace = Tracer.create("SettleAction-" + this.getClass(), "action()")) {
			log.debug(String.format("执行组织间结算操作【%s】开始。", getClass().getName()));
			// A skipped action writes no closing debug line, but try-with-resources still closes
			// the trace span.
			if (isSkipAction()) {
				return;
			}
			doAction();
			log.debug(String.format("执行组织间结算操作【%s】结束。", getClass().getName()));
		}
	}

	/**
	 * 抽象方法： 操作的具体执行
	 */
	protected abstract void doAction();

	public void setReqContext(ISMRequestContext reqContext) {
		this.reqContext = reqContext;
	}

	public void setServiceContext(ISMServiceContext serviceContext) {
		this.serviceContext = serviceContext;
	}

	public ISMRequestContext getReqContext() {
		return reqContext;
	}

	public ISMServiceContext getServiceContext() {
		return serviceContext;
	}
}
