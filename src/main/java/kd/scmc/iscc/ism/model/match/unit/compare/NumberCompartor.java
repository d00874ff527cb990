/*
 * Orders match units by the number string of their result objects, in ascending String.compareTo
 * order, through one shared stateless instance.
 */
package kd.scmc.iscc.ism.model.match.unit.compare;

import java.util.Comparator;

import kd.scmc.iscc.ism.model.match.unit.AbstractMatchUnit;

public class NumberCompartor implements Comparator<AbstractMatchUnit>{

    private final static NumberCompartor instance = new NumberCompartor();

    public static NumberCompartor getInstance() {
        return instance;
    }

    @Override
    public int compare(AbstractMatchUnit unit1, AbstractMatchUnit unit2) {
        String number1 = unit1.getResultObject().getString("number");
        String number2 = unit2.getResultObject().getString("number");
        // The comparison is lexicographic, so "10" sorts before "9".
        return number1.compareTo(number2);
    }

}
