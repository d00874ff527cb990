/*
 * Group for status "NOSAVE". Going forward runs "save" through the caller's executor and tags the
 * result "NOSAVE" to "A". Going back runs nothing and returns success tagged "NOSAVE" to "DELETE".
 */
package kd.scmc.iscc.ism.model.flow.statusgroup;

import kd.scmc.iscc.ism.common.result.BatchOpExecuteResult;
import kd.scmc.iscc.ism.model.flow.sequence.ISequenceExecutor;

public class NoSaveBillGroup extends AbstractStatusBillGroup {

	public NoSaveBillGroup() {
		super("NOSAVE");
	}

	@Override
	public BatchOpExecuteResult positiveExecute(ISequenceExecutor execSequence) {
		BatchOpExecuteResult result = batchCallOperate("save", execSequence);
		result.setOperaInfo("NOSAVE", "A");
		return result;
	}

	@Override
	public BatchOpExecuteResult negativeExecute() {
		BatchOpExecuteResult result = BatchOpExecuteResult.success(null);
		result.setOperaInfo("NOSAVE", "DELETE");
		return result;
	}

}
