/*
 * Orders match units by a date field on their result objects, latest first, and places units
 * without that date after all dated ones.
 */
package kd.scmc.iscc.ism.model.match.unit.compare;

import java.util.Comparator;
import java.util.Date;

import kd.scmc.iscc.ism.model.match.unit.AbstractMatchUnit;

/**
 * 根据生效日期进行倒序排序，生效日期更近的将排在前面；没有生效日期的将排在最后面。
 */
public class EffectiveDayCompartor implements Comparator<AbstractMatchUnit> {

    private final String dateKey;

    /**
     * Shared instance that reads the starteffectivedate field.
     */
    private final static EffectiveDayCompartor instance = new EffectiveDayCompartor("starteffectivedate");

    public EffectiveDayCompartor(String dateKey) {
        super();
        this.dateKey = dateKey;
    }

    public static EffectiveDayCompartor getInstance() {
        return instance;
    }


    @Override
    public int compare(AbstractMatchUnit o1, AbstractMatchUnit o2) {
        Date startDate1 = o1.getResultObject().getDate(dateKey);
        Date startDate2 = o2.getResultObject().getDate(dateKey);

        // The reversed comparison puts the later date first; when only one date is present the
        // dated unit sorts ahead, and two missing dates compare equal.
        if (startDate1 != null && startDate2 != null) {
            return startDate2.compareTo(startDate1);
        }

        if (startDate1 != null) {
            return -1;
        }

        if (startDate2 != null) {
            return 1;
        }

        return 0;
    }

}
