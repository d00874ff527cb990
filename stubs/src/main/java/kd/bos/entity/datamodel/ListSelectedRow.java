// Stand-in for the host platform's ListSelectedRow, written from this project's calls.
package kd.bos.entity.datamodel;

public class ListSelectedRow {
    private Object primaryKeyValue;
    private String entryEntityKey;
    private Object entryPrimaryKeyValue;
    private String formID;

    public ListSelectedRow() {
    }

    /** The selected flag is not kept: every row handed over is a selected one. */
    public ListSelectedRow(Object primaryKeyValue, boolean selected) {
        this.primaryKeyValue = primaryKeyValue;
    }

    public Object getPrimaryKeyValue() { return primaryKeyValue; }

    public void setPrimaryKeyValue(Object primaryKeyValue) { this.primaryKeyValue = primaryKeyValue; }

    public String getEntryEntityKey() { return entryEntityKey; }

    public void setEntryEntityKey(String entryEntityKey) { this.entryEntityKey = entryEntityKey; }

    public Object getEntryPrimaryKeyValue() { return entryPrimaryKeyValue; }

    public void setEntryPrimaryKeyValue(Object entryPrimaryKeyValue) { this.entryPrimaryKeyValue = entryPrimaryKeyValue; }

    public String getFormID() { return formID; }

    public void setFormID(String formID) { this.formID = formID; }
}
