/*
 * Holds condition functions keyed by their funcKey and runs one by key against match arguments.
 * create builds a manager that already holds the two built-in legal-person functions, same and
 * different. An unknown key or an exception thrown by the function is logged and reported as false
 * instead of being propagated.
 */
package kd.scmc.iscc.ism.business.func;

import java.util.HashMap;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.ExceptionUtils;
import kd.scmc.iscc.ism.business.func.impl.DifferentLegalPersonCFunc;
import kd.scmc.iscc.ism.business.func.impl.SameLegalPersonCFunc;
import kd.scmc.iscc.ism.model.match.entity.MatchArgs;

/**
 * 结算单条件判断函数管理器
 */
public class ConditionFunctionManager {

	/**
	 * 日志
	 */
	public final static Log log = LogFactory.getLog(ConditionFunctionManager.class);

	/**
	 * 已加载的函数
	 */
	private Map<String /* funcKey */, IConditionFunction> loadedFunctions = new HashMap<>(16);

	/**
	 * Private, so managers come only from create, which loads the built-in functions.
	 */
	private ConditionFunctionManager() {

	}

	/**
	 * 创建一个管理器，并加载内置的函数
	 */
	public static ConditionFunctionManager create() {
		ConditionFunctionManager manager = new ConditionFunctionManager();
		manager.loadPreinFunction();
		return manager;
	}

	/**
	 * 执行指定的条件判断函数
	 * 
	 * @param args
	 * @param functionKey
	 */
	public boolean doExecute(MatchArgs args, String functionKey) {
		IConditionFunction function = this.loadedFunctions.get(functionKey);
		if (function == null) {
			log.error("组织间结算条件判断函数未加载到对应实现：" + functionKey);
			return false;
		}
		try {
			return function.doExecute(args);
		} catch (Exception e) {
			log.error("组织间结算条件判断函数错误："+ExceptionUtils.getExceptionStackTraceMessage(e));
			return false;
		}
	}

	private void loadPreinFunction() {
		this.addFunction(new SameLegalPersonCFunc());
		this.addFunction(new DifferentLegalPersonCFunc());
	}

	private void addFunction(IConditionFunction function) {
		// A later function with the same key replaces the earlier one.
		this.loadedFunctions.put(function.funcKey(), function);
	}

}
