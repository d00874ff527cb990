// Stand-in for the host platform's BillShowParameter, written from this project's calls.
package kd.bos.bill;

import kd.bos.form.FormShowParameter;

public class BillShowParameter extends FormShowParameter {
    private Object pkId;

    public void setPkId(Object pkId) { this.pkId = pkId; }

    public Object getPkId() { return pkId; }
}
