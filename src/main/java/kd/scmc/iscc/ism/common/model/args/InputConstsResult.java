/*
 * Holds a constant value and its description for an input prompt, plus an optional id for the
 * close callback that receives them.
 */
package kd.scmc.iscc.ism.common.model.args;

public class InputConstsResult {
	private String closeCallBackId;
	private String constsDes;
	private String consts;

	/**
	 * String.valueOf turns a null argument into the text "null" rather than a null field.
	 */
	public InputConstsResult(String closeCallBackId, Object constsDes, Object consts) {
		this.closeCallBackId = closeCallBackId;
		this.constsDes = String.valueOf(constsDes);
		this.consts = String.valueOf(consts);
	}

	/**
	 * Leaves the callback id null until setCloseCallBackId is called.
	 */
	public InputConstsResult(Object constsDes, Object consts) {
		this(null, constsDes, consts);
	}

	public String getConsts() {
		return consts;
	}

	public String getConstsDes() {
		return constsDes;
	}

	public void setCloseCallBackId(String closeCallBackId) {
		this.closeCallBackId = closeCallBackId;
	}

	public String getCloseCallBackId() {
		return closeCallBackId;
	}
}
