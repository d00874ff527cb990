/*
 * Maps a status code to a new, empty bill group: "NOSAVE" to NoSaveBillGroup, "A" to
 * SaveBillGroup, "B" to SubmitBillGroup and "C" to AuditBillGroup.
 */
package kd.scmc.iscc.ism.model.flow;

import kd.bos.dataentity.utils.StringUtils;
import kd.scmc.iscc.ism.model.flow.statusgroup.AbstractStatusBillGroup;
import kd.scmc.iscc.ism.model.flow.statusgroup.AuditBillGroup;
import kd.scmc.iscc.ism.model.flow.statusgroup.NoSaveBillGroup;
import kd.scmc.iscc.ism.model.flow.statusgroup.SaveBillGroup;
import kd.scmc.iscc.ism.model.flow.statusgroup.SubmitBillGroup;

public class StatusBillGroupFactory {
    public static AbstractStatusBillGroup create(String status) {
        // A null code, an empty code or any other code falls through and returns null.
        if (StringUtils.isNotEmpty(status)) {
            switch (status) {
                case "NOSAVE":
                    return new NoSaveBillGroup();
                case "A":
                    return new SaveBillGroup();
                case "B":
                    return new SubmitBillGroup();
                case "C":
                    return new AuditBillGroup();
                default:
                    break;
            }
        }
        return null;
    }
}
