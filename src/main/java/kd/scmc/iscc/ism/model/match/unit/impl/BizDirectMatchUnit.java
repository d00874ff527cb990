/*
 * Match unit for a business direction. It stores the result object's direction code, mapping 0 to
 * B and 1 to R and keeping any other code unchanged. When the result object carries filter text,
 * that text becomes the match expression for the referenced bill's number.
 */
package kd.scmc.iscc.ism.model.match.unit.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.common.utils.control.FilterGridUtils;

import org.apache.commons.lang.StringUtils;

/**
 * 业务方向匹配单元
 */
public class BizDirectMatchUnit extends AbstractExpressionUnit {

    private final String direct;

    public static BizDirectMatchUnit build(DynamicObject obj) {
        return new BizDirectMatchUnit(obj);
    }

    protected BizDirectMatchUnit(DynamicObject resultObject) {
        super(resultObject);

        String direct = resultObject.getString("direct");
        // 方向编码转换：0 -> B，1 -> R
        if (direct.equals("0")) {
            direct = "B";
        } else if (direct.equals("1")) {
            direct = "R";
        }

        this.direct = direct;
        String billtype = resultObject.getDynamicObject("bill").getString("number");
        String filterStr = resultObject.getString("billfilterstr_tag");
        // Without filter text no expression is set, so every bill matches.
        if (StringUtils.isNotEmpty(filterStr)) {
            setExpr(FilterGridUtils.filterTextToExpression(billtype, filterStr));
        }
    }

    public String getDirect() {
        return direct;
    }

}
