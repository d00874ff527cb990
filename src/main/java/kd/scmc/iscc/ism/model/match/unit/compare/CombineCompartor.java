/*
 * Chains several comparators of match units into one ordering: compare asks each added comparator
 * in insertion order and returns the first non-zero answer, so earlier comparators decide and
 * later ones only break ties.
 */
package kd.scmc.iscc.ism.model.match.unit.compare;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import kd.scmc.iscc.ism.model.match.unit.AbstractMatchUnit;

/**
 * 组合比较器，根据传入的多个比较器，按顺序进行比较。
 */
public class CombineCompartor implements Comparator<AbstractMatchUnit> {

    private List<Comparator<AbstractMatchUnit>> comparators = new ArrayList<>(16);

    public void addComparators(List<Comparator<AbstractMatchUnit>> comparators) {
        for (Comparator<AbstractMatchUnit> comparator : comparators) {
            this.addComparator(comparator);
        }

    }

    public void addComparator(Comparator<AbstractMatchUnit> compartor) {
        this.comparators.add(compartor);
    }

    @Override
    public int compare(AbstractMatchUnit o1, AbstractMatchUnit o2) {
        // With no comparators added, or when all of them return zero, the two units count as
        // equal.
        for (Comparator<AbstractMatchUnit> comparator : this.comparators) {
            int compare = comparator.compare(o1, o2);
            if (compare != 0) {
                return compare;
            }
        }
        // 所有比较器比较后都相等，则相等
        return 0;
    }

}
