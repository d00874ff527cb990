// Stand-in for the host platform's BaseDataServiceHelper, written from this project's calls.
package kd.bos.servicehelper.basedata;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import standin.Store;
import standin.Values;

public class BaseDataServiceHelper {

    /** The org's base currency and rate table, from its "basecurrency" and "exratetable" fields. */
    public static Map<String, Long> getBaseAccountingInfo(Long orgId) {
        DynamicObject org = orgId == null ? null : Store.load("bos_org", orgId);
        if (org == null || org.getDynamicObject("basecurrency") == null) {
            return null;
        }
        Map<String, Long> info = new HashMap<>(2);
        info.put("baseCurrencyID", Values.toLong(org.get("basecurrency")));
        DynamicObject table = org.getDynamicObject("exratetable");
        info.put("exchangeRateTableID", table == null ? null : Values.toLong(table));
        return info;
    }

    /**
     * The rate from the source to the target currency in the table (bd_exrate_tree rows: exctable,
     * orgcur source, cur target, excval, effectdate), the latest one in effect on the date; the
     * inverse row gives 1/rate; the same currency gives 1; null when there is none.
     */
    public static BigDecimal getExchangeRate(Long exRateTableId, Long srcCurrencyId, Long targetCurrencyId, Date date) {
        if (srcCurrencyId != null && srcCurrencyId.equals(targetCurrencyId)) {
            return BigDecimal.ONE;
        }
        BigDecimal rate = latest(exRateTableId, srcCurrencyId, targetCurrencyId, date);
        if (rate != null) {
            return rate;
        }
        BigDecimal inverse = latest(exRateTableId, targetCurrencyId, srcCurrencyId, date);
        return inverse == null || inverse.signum() == 0 ? null : BigDecimal.ONE.divide(inverse, 10, RoundingMode.HALF_UP);
    }

    private static BigDecimal latest(Long table, Long from, Long to, Date date) {
        QFilter filter = new QFilter("exctable", "=", table).and("orgcur", "=", from).and("cur", "=", to);
        DynamicObject best = null;
        for (DynamicObject row : Store.find("bd_exrate_tree", filter.toArray())) {
            Date effect = row.getDate("effectdate");
            if (date != null && effect != null && effect.after(date)) {
                continue;
            }
            if (best == null || effect != null && (best.getDate("effectdate") == null || effect.after(best.getDate("effectdate")))) {
                best = row;
            }
        }
        return best == null ? null : best.getBigDecimal("excval");
    }
}
