package kd.scmc.iscc.ism.model.batexec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import kd.scmc.iscc.ism.model.batexec.handle.IBizExecutor;

/**
 * 批处理，到达batchsize 执行逻辑
 *
 */
public class BizBatchProcessor<T, R> {


	private final int batchSize;
	private List<T> elements = new ArrayList<>(128);
	// 批处理结果
	private List<R> results = new ArrayList<>(16);
	private final IBizExecutor<T, R> executor;


	public BizBatchProcessor(final IBizExecutor<T, R> executor, final int batchSize) {

		this.executor = executor;
		this.batchSize = batchSize;
	}

	public BizBatchProcessor(final IBizExecutor<T, R> executor) {

		// Default batch size of 100 when none is given.
		this(executor, 100);
	}


	public void addAllAndExec(final Collection<T> element) {

		for (T t : element) {
			addAndExec(t);
		}
	}


	/**
	 * A batch runs as soon as the buffer reaches batchSize. With the default of 100, the 100th add
	 * runs the executor on those 100 elements and starts a new buffer.
	 */
	public void addAndExec(T element) {

		this.elements.add(element);
		if (this.elements.size() >= batchSize) {
			this.results.add(this.executor.execute(elements));
			// The flushed list was handed to the executor, so it is replaced by a new list rather
			// than cleared.
			this.elements = new ArrayList<>(batchSize);
		}
	}

	/**
	 * Runs the executor on any partial batch left over and starts a new buffer, then returns a copy
	 * of all results and empties the result list.
	 */
	public List<R> doProcess() {

		if (!this.elements.isEmpty()) {
			this.results.add(this.executor.execute(elements));
			this.elements = new ArrayList<>(batchSize);
		}

		List<R> retResult = new ArrayList<>(this.results);
		results.clear();

		return retResult;

	}

	/**
	 *
	 * Description:供结算单执行
	 * @param billInfo 需要结算的单据信息
	 * @param traceId 链路追踪id
	 * @return 执行结果
	 */
	public List<R> settleExec(final Map<R, List<T>> billInfo,String traceId) {

		// 处理分批之后余留的单据
		if (!billInfo.isEmpty()) {
			// Uses the traced map overload. A null result is not recorded, and the default
			// implementation always returns null.
			final R r = this.executor.execute(billInfo,traceId);
			if (null != r) {
				this.results.add(r);
			}
		}

		final List<R> retResult = new ArrayList<>(this.results);
		results.clear();

		return retResult;
	}

	/**
	 *
	 * Description:供结算单执行
	 * @param billId 需要处理的单据id
	 * @param traceId 链路追踪id
	 * @return 执行结果
	 */
	public List<R> unSettleExec(List<T> billId,String traceId) {

		// 处理分批之后余留的单据
		if (!billId.isEmpty()) {
			final R r = this.executor.execute(billId,traceId);
			if (null != r) {
				this.results.add(r);
			}
		}
		final List<R> retResult = new ArrayList<>(this.results);
		results.clear();

		return retResult;
	}

}
