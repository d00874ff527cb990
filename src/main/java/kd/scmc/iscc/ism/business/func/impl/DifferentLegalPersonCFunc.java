/*
 * Condition function keyed difleg that treats the organizations as different legal persons only
 * when the service reports failure with code 5.
 */
package kd.scmc.iscc.ism.business.func.impl;

import java.util.Map;

public class DifferentLegalPersonCFunc extends AbstractLegalPersonFunc {

    private static final Integer CHECK_LEGAL_MARK = 5;


    @Override
    public String funcKey() {
        return "difleg";
    }

    @Override
    protected boolean checkResult(Map<String, Object> checkLegalPerson) {
        boolean issucces = (Boolean) checkLegalPerson.get("issucces");
        Integer code = (Integer) checkLegalPerson.get("code");
        // For example, issucces false with code 5 gives true; any other code, or issucces true,
        // gives false.
        boolean isDifferent = (!issucces && CHECK_LEGAL_MARK.equals(code));
        return isDifferent;
    }
}
