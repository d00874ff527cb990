/*
 * Holds one settlement judgment setting: the target bill type number, the bill field keys for the
 * settle org, owner org and settle relation, and an optional filter expression parsed from the
 * stored filter text. The two factories differ only in which FilterGridUtils conversion turns that
 * text into the expression, and when the text is null or empty no expression is set. The boolean
 * checks report which field keys were configured, a null BillFieldInfo counting as not set.
 */
package kd.scmc.iscc.ism.model.match.unit.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.common.utils.control.FilterGridUtils;
import kd.scmc.iscc.ism.model.mapcfg.fieldinfo.BillFieldInfo;

import org.apache.commons.lang.StringUtils;

public class SettleJudgeMatchUnit extends AbstractExpressionUnit {
    private String billEntityType;

    private BillFieldInfo settleOrgKey;

    private BillFieldInfo ownerOrgKey;

    private BillFieldInfo settleRelationKey;

    public static SettleJudgeMatchUnit build(DynamicObject obj) {
        SettleJudgeMatchUnit settleJudgeMatchUnit = new SettleJudgeMatchUnit(obj);
        settleJudgeMatchUnit.parseBillFilter();
        return settleJudgeMatchUnit;
    }

    public static SettleJudgeMatchUnit buildIgnoreStatus(DynamicObject obj) {
        SettleJudgeMatchUnit settleJudgeMatchUnit = new SettleJudgeMatchUnit(obj);
        settleJudgeMatchUnit.parseBillFilterIgnoreStatus();
        return settleJudgeMatchUnit;
    }

    private SettleJudgeMatchUnit(DynamicObject resultObj) {
        super(resultObj);
        // Assigned in the constructor, before either parse method runs, because both pass
        // getBillEntityType to FilterGridUtils.
        this.billEntityType = resultObj.getDynamicObject("bill").getString("number");

        this.settleOrgKey = BillFieldInfo.build(resultObj.getString("balanceorg"));
        this.ownerOrgKey = BillFieldInfo.build(resultObj.getString("ownerorg"));
        this.settleRelationKey = BillFieldInfo.build(resultObj.getString("settlerelation"));
    }

    private void parseBillFilterIgnoreStatus() {
        String filterStr = getResultObject().getString("billfilterstr_tag");
        if (StringUtils.isNotEmpty(filterStr)) {
            setExpr(FilterGridUtils.filterTextToExpressionByAudit(getBillEntityType(), filterStr));
        }
    }

    private void parseBillFilter() {
        String filterStr = getResultObject().getString("billfilterstr_tag");
        if (StringUtils.isNotEmpty(filterStr)) {
            setExpr(FilterGridUtils.filterTextToExpression(getBillEntityType(), filterStr));
        }
    }

    public BillFieldInfo getSettleOrgKey() {
        return settleOrgKey;
    }

    public BillFieldInfo getOwnerOrgKey() {
        return ownerOrgKey;
    }
    public BillFieldInfo getSettleRelationKey() {
        return settleRelationKey;
    }

    public String getBillEntityType() {
        return billEntityType;
    }

    public boolean isConfigSettleRelation() {
        return settleRelationKey != null;
    }

    /**
     * Both org keys are needed; having only one of them counts as not configured.
     */
    public boolean isConfigSupAndDem() {
        return ownerOrgKey != null && settleOrgKey != null;
    }


}
