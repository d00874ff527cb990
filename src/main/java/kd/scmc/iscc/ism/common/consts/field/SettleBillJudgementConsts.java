package kd.scmc.iscc.ism.common.consts.field;

/**
 * 结算单据对象判定<br/>
 * ism_settle_bill_judgement
 */

public class SettleBillJudgementConsts {

    /**
     * Only field keys of ism_settle_bill_judgement; billfilterstr is deprecated, and
     * billfilterstr_tag is a panel-only field that is not persisted.
     */
    private SettleBillJudgementConsts() {
    }

    /** 编号 number */
    public static final String NUMBER = "number";

    /** 业务对象 bill */
    public static final String BILL = "bill";

    /** 结算主体名称 balanceorgname */
    public static final String BALANCE_ORG_NAME = "balanceorgname";

    /** 结算主体 balanceorg */
    public static final String BALANCE_ORG = "balanceorg";

    /** 所有者(业务归属主体)名称 ownerorgname */
    public static final String OWNER_ORG_NAME = "ownerorgname";

    /** 所有者(业务归属主体) ownerorg */
    public static final String OWNER_ORG = "ownerorg";

    /** 业务过滤条件 billfilterstr */
    @Deprecated
    public static final String BILLFILTER_STR = "billfilterstr";

    /** 业务过滤条件 标签，前台面板使用，不持久化 billfilterstr_tag */
    public static final String BILLFILTER_STR_TAG = "billfilterstr_tag";

    /** 结算关系名称 settlerelationname */
    public static final String SETTLE_RELATION_NAME = "settlerelationname";

    /** 结算关系 settlerelation */
    public static final String SETTLE_RELATION = "settlerelation";

    /** 优先级 priority */
    public static final String PRIORITY = "priority";
}
