package kd.scmc.iscc.ism.common.consts.field;

/**
 * 结算单据业务处理器<br/>
 * ism_settle_bill_processor
 */

public class SettleBillProcessorConsts {

    /**
     * Only field keys of ism_settle_bill_processor; not meant to be instantiated.
     */
    private SettleBillProcessorConsts() {
    }

    /** 下单处理器 processortype */
    public static final String PROCESSOR_TYPE = "processortype";

    /** 下单处理器类 processorclass */
    public static final String PROCESSOR_CLASS = "processorclass";

    /** 备注 remark */
    public static final String REMARK = "remark";
    /** 系统初始化 issysinit */
    public static final String IS_SYS_INIT = "issysinit";
}
