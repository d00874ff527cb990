package kd.scmc.iscc.ism.common.utils.control;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.formula.BOSExpression;

/**
 * 过滤表格（FilterGrid）辅助工具
 * <p>
 * The saved filter text (billfilterstr_tag) is the grid's filter-condition JSON:
 * {"filterRow":[{"fieldName":..,"compareType":..,"value":[..],"leftBracket":..,"rightBracket":..,
 * "logic":..}, ...]}.
 * </p>
 */
public class FilterGridUtils {

    /** 过滤条件行 */
    private static final String FILTER_ROW = "filterRow";

    private static final String FIELD_NAME = "fieldName";

    private static final String LEFT_BRACKET = "leftBracket";

    private static final String RIGHT_BRACKET = "rightBracket";

    /** 单据状态字段的默认标识 */
    private static final String BILL_STATUS = "billstatus";

    private FilterGridUtils() {
    }

    /**
     * 过滤条件文本转换为表达式
     * <p>
     * The text is built against the bill entity's metadata, the same way the generate plan builds
     * its BOTP condition. Empty filter text gives an expression without variables, which every
     * bill passes.
     * </p>
     */
    public static BOSExpression filterTextToExpression(String billEntityNumber, String filterText) {
        MainEntityType entityType = EntityMetadataCache.getDataEntityType(billEntityNumber);
        String[] script = new FilterBuilder(entityType, filterText).buildFilterScript();
        String exprText = script == null || script.length == 0 || script[0] == null ? "" : script[0];
        return new BOSExpression(exprText);
    }

    /**
     * 过滤条件文本转换为表达式（忽略单据状态条件）
     * <p>
     * Used for checks made before a bill is audited: every row on the bill-status field is
     * dropped before the expression is built, so an unaudited bill is judged as if audited.
     * Brackets of a dropped row are moved to its neighbours, so the remaining rows keep their
     * grouping. Text that is not filter JSON is used unchanged.
     * </p>
     */
    public static BOSExpression filterTextToExpressionByAudit(String billEntityNumber, String filterText) {
        String statusKey = getBillStatusKey(billEntityNumber);
        return filterTextToExpression(billEntityNumber, removeFieldRows(filterText, statusKey));
    }

    /**
     * 从单据头对象中取值
     * <p>
     * Keys may be dotted reference paths such as "subbilltype.isync", which DynamicObject.get reads
     * through the references.
     * </p>
     */
    public static Map<String, Object> getValueFromBillHeadObj(List<String> keys, DynamicObject bill) {
        Map<String, Object> values = new HashMap<>(keys == null ? 0 : keys.size());
        if (keys == null || bill == null) {
            return values;
        }
        for (String key : keys) {
            if (StringUtils.isEmpty(key)) {
                continue;
            }
            values.put(key, bill.get(key));
        }
        return values;
    }

    /**
     * The bill-status key comes from the bill metadata when the entity is a bill, otherwise the
     * common key "billstatus" is used.
     */
    private static String getBillStatusKey(String billEntityNumber) {
        MainEntityType entityType = EntityMetadataCache.getDataEntityType(billEntityNumber);
        if (entityType instanceof BillEntityType) {
            String statusKey = ((BillEntityType) entityType).getBillStatus();
            if (StringUtils.isNotEmpty(statusKey)) {
                return statusKey;
            }
        }
        return BILL_STATUS;
    }

    /**
     * Drops the filter rows on the given field. Brackets that open and close on the dropped row
     * cancel out; an unmatched "(" moves to the next kept row and an unmatched ")" to the previous
     * kept row. For example "(billstatus = C and qty > 0)" keeps "(qty > 0)".
     */
    private static String removeFieldRows(String filterText, String fieldName) {
        if (StringUtils.isEmpty(filterText)) {
            return filterText;
        }
        Object parsed;
        try {
            parsed = JSON.parse(filterText);
        } catch (Exception e) {
            return filterText;
        }
        JSONArray rows;
        if (parsed instanceof JSONObject) {
            rows = ((JSONObject) parsed).getJSONArray(FILTER_ROW);
        } else if (parsed instanceof JSONArray) {
            rows = (JSONArray) parsed;
        } else {
            return filterText;
        }
        if (rows == null || rows.isEmpty()) {
            return filterText;
        }

        List<JSONObject> keptRows = new ArrayList<>(rows.size());
        int pendingLeft = 0;
        for (int i = 0; i < rows.size(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row == null) {
                continue;
            }
            int left = count(row.getString(LEFT_BRACKET), '(');
            int right = count(row.getString(RIGHT_BRACKET), ')');
            String rowField = row.getString(FIELD_NAME);
            if (rowField != null && fieldName.equals(rowField.trim())) {
                // Brackets on the dropped row itself cancel each other first.
                int cancel = Math.min(left, right);
                pendingLeft += left - cancel;
                int remainRight = right - cancel;
                // A closing bracket first closes an opening one carried from an earlier dropped
                // row, the rest goes to the previous kept row.
                int closePending = Math.min(pendingLeft, remainRight);
                pendingLeft -= closePending;
                remainRight -= closePending;
                if (remainRight > 0 && !keptRows.isEmpty()) {
                    JSONObject prevRow = keptRows.get(keptRows.size() - 1);
                    prevRow.put(RIGHT_BRACKET, repeat(')', count(prevRow.getString(RIGHT_BRACKET), ')') + remainRight));
                }
                continue;
            }
            if (pendingLeft > 0) {
                row.put(LEFT_BRACKET, repeat('(', left + pendingLeft));
                pendingLeft = 0;
            }
            keptRows.add(row);
        }
        if (keptRows.size() == rows.size()) {
            return filterText;
        }

        JSONArray newRows = new JSONArray(new ArrayList<Object>(keptRows));
        if (parsed instanceof JSONObject) {
            JSONObject newFilter = (JSONObject) parsed;
            newFilter.put(FILTER_ROW, newRows);
            return newFilter.toJSONString();
        }
        return newRows.toJSONString();
    }

    private static int count(String text, char bracket) {
        if (text == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == bracket) {
                count++;
            }
        }
        return count;
    }

    private static String repeat(char bracket, int times) {
        StringBuilder sb = new StringBuilder(times);
        for (int i = 0; i < times; i++) {
            sb.append(bracket);
        }
        return sb.toString();
    }
}
