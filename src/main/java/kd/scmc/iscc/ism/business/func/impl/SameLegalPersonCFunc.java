/*
 * Condition function keyed samleg that returns the service reply's issucces flag directly as the
 * same-legal-person result.
 */
package kd.scmc.iscc.ism.business.func.impl;

import java.util.Map;

public class SameLegalPersonCFunc extends AbstractLegalPersonFunc {


    @Override
    public String funcKey() {
        return "samleg";
    }

    @Override
    protected boolean checkResult(Map<String, Object> checkLegalPerson) {
        return (Boolean)checkLegalPerson.get("issucces");
    }


}
