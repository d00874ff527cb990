/*
 * Group for status "C". Going forward runs no operation, ignores the given executor and returns
 * success. Going back runs "unaudit" on every bill with the default random-sequence executor.
 */
package kd.scmc.iscc.ism.model.flow.statusgroup;

import kd.scmc.iscc.ism.common.result.BatchOpExecuteResult;
import kd.scmc.iscc.ism.model.flow.sequence.ISequenceExecutor;

public class AuditBillGroup extends AbstractStatusBillGroup {

	public AuditBillGroup() {
		super("C");
	}

	@Override
	public BatchOpExecuteResult positiveExecute(ISequenceExecutor execSequence) {
		BatchOpExecuteResult result = BatchOpExecuteResult.success(null);
		result.setOperaInfo("C", "C");
		return result;
	}

	@Override
	public BatchOpExecuteResult negativeExecute() {
		BatchOpExecuteResult result = batchCallOperate("unaudit");
		result.setOperaInfo("C", "A");
		return result;
	}

}
