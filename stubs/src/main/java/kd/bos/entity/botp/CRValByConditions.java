// Stand-in for the host platform's CRValByConditions, written from this project's calls.
package kd.bos.entity.botp;

import java.util.ArrayList;
import java.util.List;

public class CRValByConditions {
    private List<CRValByCondition> items = new ArrayList<>();

    public List<CRValByCondition> getItems() { return items; }

    public void setItems(List<CRValByCondition> items) {
        this.items = items == null ? new ArrayList<>() : items;
    }
}
