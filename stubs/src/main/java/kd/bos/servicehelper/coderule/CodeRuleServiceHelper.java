// Stand-in for the host platform's CodeRuleServiceHelper, written from this project's calls.
package kd.bos.servicehelper.coderule;

import java.util.List;

import kd.bos.coderule.api.CodeRuleInfo;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import standin.Store;

/** Code rules are bos_coderule records: entity, prefix, width and the next serial number. */
public class CodeRuleServiceHelper {

    public static CodeRuleInfo getCodeRule(String entityNumber, DynamicObject obj, String orgId) {
        return rule(entityNumber) == null ? null : new CodeRuleInfo();
    }

    /**
     * obj and orgId are ignored and the first bos_coderule record for the entity is used, whereas
     * the platform picks the code rule that applies to the bill and org.
     */
    public static String[] getBatchNumber(String entityNumber, DynamicObject obj, String orgId, int count) {
        DynamicObject rule = rule(entityNumber);
        if (rule == null) {
            return new String[0];
        }
        String[] numbers = new String[count];
        long serial = rule.getLong("nextserial");
        for (int i = 0; i < count; i++) {
            String digits = String.valueOf(serial++);
            StringBuilder sb = new StringBuilder(rule.getString("prefix") == null ? "" : rule.getString("prefix"));
            for (int pad = digits.length(); pad < rule.getInt("width"); pad++) {
                sb.append('0');
            }
            numbers[i] = sb.append(digits).toString();
        }
        rule.set("nextserial", serial);
        Store.save(rule);
        return numbers;
    }

    private static DynamicObject rule(String entityNumber) {
        List<DynamicObject> rules = Store.find("bos_coderule", new QFilter("entity", "=", entityNumber).toArray());
        return rules.isEmpty() ? null : rules.get(0);
    }
}
