package kd.scmc.iscc.ism.model.batexec.handle;

import java.util.List;
import java.util.Map;

/**
 *
 * 业务执行器核心接口
 *
 *
 */
public interface IBizExecutor<T, R> {

	/**
	 *
	 * Description:execute方法
	 *
	 * @param element
	 */
	public R execute(List<T> element);

	/**
	 *
	 * Description:execute方法，带链路追踪
	 *
	 * @param elements
	 * @param traceId
	 * @return
	 */
	public default R execute(List<T> elements, String traceId) {
		// Default returns null. BizBatchProcessor drops null results from the traced calls.
		return null;
	}

	public default R execute(Map<R, List<T>> billInfo, String traceId) {
		return null;
	}

}
