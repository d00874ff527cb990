// Stand-in for the host platform's CommonFilterColumn, written from this project's calls.
package kd.bos.filter;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.field.ComboItem;

public class CommonFilterColumn extends FilterColumn {
    private List<ComboItem> comboItems = new ArrayList<>();
    private String type;

    public CommonFilterColumn(String fieldName) {
        super(fieldName);
    }

    public List<ComboItem> getComboItems() { return comboItems; }

    public void setComboItems(List<ComboItem> comboItems) { this.comboItems = comboItems; }

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }
}
