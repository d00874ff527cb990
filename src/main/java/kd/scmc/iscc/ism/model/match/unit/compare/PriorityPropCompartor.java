/*
 * Orders match units by the integer priority field of their result objects, smaller values first,
 * through one shared instance.
 */
package kd.scmc.iscc.ism.model.match.unit.compare;

import java.util.Comparator;

import kd.scmc.iscc.ism.model.match.unit.AbstractMatchUnit;

public class PriorityPropCompartor implements Comparator<AbstractMatchUnit> {

    private static final PriorityPropCompartor instance = new PriorityPropCompartor();

    public static PriorityPropCompartor getInstance() {
        return instance;
    }

    @Override
    public int compare(AbstractMatchUnit unit1, AbstractMatchUnit unit2) {

        // For example, priorities 1 and 3 give -2, so the priority-1 unit sorts first.
        return unit1.getResultObject().getInt("priority") - unit2.getResultObject().getInt("priority");

    }

}
