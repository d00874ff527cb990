// Stand-in engine: applies a convert rule (botp_crlist record) to selected source rows.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.entity.botp.runtime.SourceBillReport;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.orm.query.QFilter;

/**
 * A rule names its source and target entity and maps fields in its entry "fieldmap"
 * (targetfield from sourcefield). A source field is a path on the source bill (a path into its
 * entry reads the selected row), a 'quoted constant' or "@name" for a custom param of the push.
 * One unsaved target bill is built per source bill, with one target row per selected source row.
 */
public final class Convert {

    private Convert() {
    }

    public static ConvertOperationResult push(PushArgs args) {
        String source = args.getSourceEntityNumber();
        String target = args.getTargetEntityNumber();
        DynamicObject rule = args.getRuleId() == null ? null : Store.load("botp_crlist", args.getRuleId());
        String error = ruleError(rule, "Convert rule " + args.getRuleId(), source, target);
        List<DynamicObject> targets = new ArrayList<>();
        if (error == null) {
            error = convertAll(rule, source, target, args.getSelectedRows(), args.getCustomParams(), targets);
        }
        return error == null ? new ConvertOperationResult(true, null, target, targets) : fail(target, error);
    }

    /** Why the rule can't convert the source entity to the target one, or null when it can. */
    static String ruleError(DynamicObject rule, String ruleName, String source, String target) {
        if (rule == null) {
            return ruleName + " does not exist.";
        }
        if (!source.equals(rule.getString("sourceentitynumber")) || !target.equals(rule.getString("targetentitynumber"))) {
            return ruleName + " does not convert " + source + " to " + target + ".";
        }
        return null;
    }

    /**
     * Converts the selected rows into one target bill per source bill, added to targets; the
     * reason when a source bill does not exist, else null.
     */
    static String convertAll(DynamicObject rule, String source, String target, List<ListSelectedRow> rows,
                             Map<String, String> params, List<DynamicObject> targets) {
        Map<Object, List<ListSelectedRow>> byBill = new LinkedHashMap<>();
        for (ListSelectedRow row : rows) {
            Object pk = Store.key(source, row.getPrimaryKeyValue());
            if (!byBill.containsKey(pk)) {
                byBill.put(pk, new ArrayList<ListSelectedRow>());
            }
            byBill.get(pk).add(row);
        }
        for (Map.Entry<Object, List<ListSelectedRow>> e : byBill.entrySet()) {
            DynamicObject src = Store.load(source, e.getKey());
            if (src == null) {
                return "Source bill " + e.getKey() + " of " + source + " does not exist.";
            }
            targets.add(convert(rule, src, e.getValue(), target, params));
        }
        return null;
    }

    private static DynamicObject convert(DynamicObject rule, DynamicObject src, List<ListSelectedRow> rows, String target,
                                 Map<String, String> params) {
        DynamicObject tgt = Store.newObject(target);
        List<Map<String, DynamicObject>> bounds = new ArrayList<>();
        for (ListSelectedRow row : rows) {
            Map<String, DynamicObject> bound = new HashMap<>();
            String entryKey = row.getEntryEntityKey();
            if (entryKey != null && row.getEntryPrimaryKeyValue() != null) {
                for (DynamicObject srcRow : src.getDynamicObjectCollection(entryKey)) {
                    if (Values.same(srcRow.getPkValue(), row.getEntryPrimaryKeyValue())) {
                        bound.put(entryKey, srcRow);
                    }
                }
            }
            bounds.add(bound);
        }
        for (DynamicObject map : rule.getDynamicObjectCollection("fieldmap")) {
            String targetField = map.getString("targetfield");
            String sourceField = map.getString("sourcefield");
            int dot = targetField.indexOf('.');
            if (dot < 0) {
                tgt.set(targetField, value(src, bounds.isEmpty() ? Collections.<String, DynamicObject>emptyMap() : bounds.get(0),
                    sourceField, params));
                continue;
            }
            DynamicObjectCollection tgtRows = tgt.getDynamicObjectCollection(targetField.substring(0, dot));
            for (int i = 0; i < bounds.size(); i++) {
                DynamicObject tgtRow = i < tgtRows.size() ? tgtRows.get(i) : tgtRows.addNew();
                tgtRow.set(targetField.substring(dot + 1), value(src, bounds.get(i), sourceField, params));
            }
        }
        return tgt;
    }

    private static Object value(DynamicObject src, Map<String, DynamicObject> bound, String sourceField,
                                Map<String, String> params) {
        if (sourceField.startsWith("'")) {
            return sourceField.substring(1, sourceField.length() - 1);
        }
        if (sourceField.startsWith("@")) {
            return params.get(sourceField.substring(1));
        }
        List<Object> found = QFilter.values(src, sourceField, bound);
        return found.isEmpty() ? null : found.get(0);
    }

    private static ConvertOperationResult fail(String target, String message) {
        ConvertOperationResult result = new ConvertOperationResult(false, message, target, new ArrayList<DynamicObject>());
        SourceBillReport report = new SourceBillReport();
        report.getFailMessages().add(message);
        result.getBillReports().add(report);
        return result;
    }
}
