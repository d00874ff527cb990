/*
 * Reads enabled settlement configuration from cache. One pair of methods covers the source bills
 * of enabled field mappings that target ism_billmapcfg. The other covers the bills of
 * inter-organization settlement configs selected by CommonFilterHelper.getAllFilters. Each pair
 * gives the bill objects as a set and, built on top of those, their number values as a set of
 * strings.
 */
package kd.scmc.iscc.ism.business.helper;

import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.iscc.ism.business.helper.filter.CommonFilterHelper;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;

public class BizConfigHelper {

    /**
     * 启用的单据字段映射单据
     *
     * @return
     */
    public static Set<DynamicObject> getEnableBFMBillObjs() {
        // Selects only the sourcebill field, which is the only field getDynaObjsValue reads
        // afterwards.
        Map<Object, DynamicObject> objs = BusinessDataServiceHelper.loadFromCache(
            "sbs_billfieldmapping", "sourcebill",
            new QFilter("targetobj", "=", "ism_billmapcfg").and("isenable", "=", Boolean.TRUE)
                .toArray(),
            "sourcebill");
        return DynamicObjectUtil.getDynaObjsValue(objs.values(), "sourcebill", DynamicObject.class);
    }

    /**
     * 启用的单据字段映射单据number
     *
     * @return
     */
    public static Set<String> getEnableBFMBills() {
        // Reads each source bill's number, so the set holds one entry per distinct number.
        return DynamicObjectUtil.getDynaObjsValue(getEnableBFMBillObjs(), "number", String.class);
    }

    public static Set<DynamicObject> getEnableSettleJudgeBillObjs() {
        Map<Object, DynamicObject> settleJudges = BusinessDataServiceHelper.loadFromCache(
            "ism_interorgsettlecfg", "bill", CommonFilterHelper.getAllFilters(), "bill");
        return DynamicObjectUtil.getDynaObjsValue(settleJudges.values(), "bill", DynamicObject.class);
    }

    public static Set<String> getEnableSettleJudgeBills() {
        return DynamicObjectUtil.getDynaObjsValue(getEnableSettleJudgeBillObjs(), "number", String.class);
    }
}
