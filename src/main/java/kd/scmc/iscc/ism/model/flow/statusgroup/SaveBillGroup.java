/*
 * Group for status "A". Going forward runs "submit" with the caller's executor, tagged "A" to "B".
 * Going back runs "delete" with the default random-sequence executor, tagged "A" to "DELETE".
 */
package kd.scmc.iscc.ism.model.flow.statusgroup;

import kd.scmc.iscc.ism.common.result.BatchOpExecuteResult;
import kd.scmc.iscc.ism.model.flow.sequence.ISequenceExecutor;

public class SaveBillGroup extends AbstractStatusBillGroup {

	public SaveBillGroup() {
		super("A");
	}

	@Override
	public BatchOpExecuteResult positiveExecute(ISequenceExecutor execSequence) {
		BatchOpExecuteResult result = batchCallOperate("submit", execSequence);
		result.setOperaInfo("A", "B");
		return result;
	}

	@Override
	public BatchOpExecuteResult negativeExecute() {
		BatchOpExecuteResult result = batchCallOperate("delete");
		result.setOperaInfo("A", "DELETE");
		return result;
	}

}
