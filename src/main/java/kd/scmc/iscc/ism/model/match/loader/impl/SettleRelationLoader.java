/*
 * Loads settle relations from the ism_settlerelations entity through the cached loader, keeping
 * only records that are enabled and marked istenant. A relation qualifies either by id or by a
 * supplier and demand org pair whose isdynapath is false.
 */
package kd.scmc.iscc.ism.model.match.loader.impl;

import java.util.Collection;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.iscc.ism.model.match.loader.AbstractBaseDataLoader;

public class SettleRelationLoader extends AbstractBaseDataLoader {
    public static SettleRelationLoader build(Collection<Object> supplierIds, Collection<Object> demandIds, Collection<Object> relationIds) {
        SettleRelationLoader loader = new SettleRelationLoader();
        loader.load(supplierIds, demandIds, relationIds);
        return loader;
    }

    private SettleRelationLoader() {
    }


    public void load(Collection<Object> supplierIds, Collection<Object> demandIds, Collection<Object> relationIds) {
        QFilter idQFilter = new QFilter("id", "in", relationIds);

        // Supplier and demand are matched independently, so suppliers {1,2} with demands {3}
        // select relations for 1-3 and 2-3.
        QFilter supDmdFilter = new QFilter("settleorg", "in", supplierIds)
                .and("owner", "in", demandIds)
                .and("isdynapath", "=", false);

        QFilter commonQFilter = new QFilter("enable", "=", Boolean.TRUE);
        QFilter crossTenant = new QFilter("istenant", "=", true);

        // The array's filters are combined with AND: (id in relationIds OR the org condition) AND
        // enable AND istenant.
        QFilter[] filters = new QFilter[]{
                idQFilter.or(supDmdFilter), commonQFilter, crossTenant
        };

        Map<Object, DynamicObject> settleRelationObjs = BusinessDataServiceHelper.loadFromCache("ism_settlerelations", filters);


        this.setObjs(settleRelationObjs);
    }
}
