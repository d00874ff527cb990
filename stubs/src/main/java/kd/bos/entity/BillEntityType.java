// Stand-in for the host platform's BillEntityType, written from this project's calls.
package kd.bos.entity;

public class BillEntityType extends MainEntityType {
    private final String billNo;

    public BillEntityType(String name, String caption, String mainOrg, String billNo) {
        super(name, caption, mainOrg);
        this.billNo = billNo;
    }

    public String getBillNo() {
        return billNo;
    }

    public String getBillStatus() {
        return "billstatus";
    }
}
