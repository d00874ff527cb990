// Stand-in for the host platform's ComboProp, written from this project's calls.
package kd.bos.entity.property;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.ValueMapItem;
import standin.Prop;

public class ComboProp extends Prop {
    private final List<ValueMapItem> comboItems = new ArrayList<>();

    public List<ValueMapItem> getComboItems() {
        return comboItems;
    }
}
