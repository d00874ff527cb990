/*
 * Group for status "B". Going forward runs "audit" with the caller's executor, tagged "B" to "C".
 * Going back runs "unsubmit" with the default random-sequence executor, tagged "B" to "A".
 */
package kd.scmc.iscc.ism.model.flow.statusgroup;

import kd.scmc.iscc.ism.common.result.BatchOpExecuteResult;
import kd.scmc.iscc.ism.model.flow.sequence.ISequenceExecutor;

public class SubmitBillGroup extends AbstractStatusBillGroup {

	public SubmitBillGroup() {
		super("B");
	}

	@Override
	public BatchOpExecuteResult positiveExecute(ISequenceExecutor execSequence) {
		BatchOpExecuteResult result = batchCallOperate("audit", execSequence);
		result.setOperaInfo("B", "C");
		return result;
	}

	@Override
	public BatchOpExecuteResult negativeExecute() {
		BatchOpExecuteResult result = batchCallOperate("unsubmit");
		result.setOperaInfo("B", "A");
		return result;
	}

}
