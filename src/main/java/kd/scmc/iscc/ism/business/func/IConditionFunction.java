package kd.scmc.iscc.ism.business.func;

import kd.scmc.iscc.ism.model.match.entity.MatchArgs;

/**
 * 结算判断逻辑条件判断函数
 */
public interface IConditionFunction {

	/**
	 * 唯一标识
	 */
	String funcKey();

	/**
	 * 执行函数操作
	 * 
	 * @param args
	 */
	boolean doExecute(MatchArgs args);

}
