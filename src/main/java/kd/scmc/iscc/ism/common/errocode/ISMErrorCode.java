/*
 * Builds ErrorCode instances for the module, each a new object that pairs a fixed code string with
 * a message. The BZ codes cover business errors, and the two TC codes cover lock errors. The
 * message comes either straight from the caller's string or from a ModelLang method.
 */
package kd.scmc.iscc.ism.common.errocode;

import kd.bos.exception.ErrorCode;
import kd.scmc.iscc.ism.common.consts.ec.ISMErroCodeConsts;
import kd.scmc.iscc.ism.lang.ModelLang;

public class ISMErrorCode extends ISMErroCodeConsts {

	public static ErrorCode noSettleBillUnSettleFail() {
		// Code ISMEC-000000 falls outside the BZ and TC series that the other methods use.
		return new ErrorCode("ISMEC-000000", ModelLang.noSettleBillUnSettleFail());
	}
    /**
     * 通用错误
     */
    public static ErrorCode commonCode(String erroInfo) {
		// BZ9999 is the catch-all code, and the caller's text becomes the whole message.
		return new ErrorCode("ISMEC-BZ9999", erroInfo);
	}
    /**
     * 空值错误
     */
    public static ErrorCode nullValue(String erroInfo) {
		return new ErrorCode("ISMEC-BZ0001", erroInfo);
	}

	public final static ErrorCode queryNoData(String errorInfo) {
		return new ErrorCode("ISMEC-BZ0002", errorInfo);
	}

	/**
	 * 采购销售报价失败
	 */
	public final static ErrorCode quotePurSalFail(String failInfo) {
		return new ErrorCode("ISMEC-BZ0003", failInfo);
	}

	/**
	 * 当前单据存在运行中的流程
	 */
	public final static ErrorCode bizFlowExcute() {
		return new ErrorCode("ISMEC-BZ0004", ModelLang.existRunningFlowExecution());
	}

	/**
	 * 未匹配到任何判定配置
	 */
	public final static ErrorCode notMatchJudge() {
		return new ErrorCode("ISMEC-BZ0005", ModelLang.noMatchedJudgementCfg());
	}

	/**
	 * 单据业务已加锁
	 */
	public static ErrorCode lockFail() {
		return new ErrorCode("ISMEC-TC0001", ModelLang.billBizLocked());
	}

	/**
	 * 单据业务加锁失败（附带错误信息）
	 */
	public static ErrorCode lockFailWithInfo(String erroInfo) {
		// Unlike commonCode and nullValue, this passes the caller's text into
		// ModelLang.billBizLockFail, so it appears inside that method's message rather than as the
		// whole message.
		return new ErrorCode("ISMEC-TC0002", ModelLang.billBizLockFail(erroInfo));
	}

}
