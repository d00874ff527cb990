package kd.scmc.iscc.ism.common.consts.ec;

/**
 * <p>
 * <strong>组织间结算错误码定义基类</strong>
 * </p>
 * The error codes of this module follow the pattern "ISMEC-" plus a series and a number: BZ for
 * business errors (BZ9999 the catch-all), TC for technical errors such as business locks, and
 * 000000 for the generic unsettle failure. The codes themselves are built by the subclass
 * ISMErrorCode; this base only has to be extendable.
 */
public class ISMErroCodeConsts {

    protected ISMErroCodeConsts() {
    }
}
