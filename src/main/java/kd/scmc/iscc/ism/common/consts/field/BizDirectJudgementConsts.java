package kd.scmc.iscc.ism.common.consts.field;

/**
 * 业务流向判定方案<br/>
 * ism_biz_direct_judgement
 */

public class BizDirectJudgementConsts {

    /**
     * Holds only field keys and stored codes; DIRECT_POS "0" and DIRECT_NEG "1" are the values
     * kept in the direct field.
     */
    private BizDirectJudgementConsts() {
    }

    /** 对应单据 bill */
    public static final String BILL = "bill";

    /** 系统初始化 sysinit */
    public static final String SYS_INIT = "sysinit";

    /** 业务流向 direct */
    public static final String DIRECT = "direct";

	/** 业务流向 蓝字 */
	public static final String DIRECT_POS = "0";
	/** 业务流向 红字 */
	public static final String DIRECT_NEG = "1";

    /** 单据过滤 billfilterstr */
    @Deprecated
    public static final String BILL_FILTER_STR = "billfilterstr";

    /** 单据过滤当隐藏字段，标签，前台面板使用，不持久化 billfilterstr_tag */
    public static final String BILL_FILTER_STR_TAG = "billfilterstr_tag";

}
