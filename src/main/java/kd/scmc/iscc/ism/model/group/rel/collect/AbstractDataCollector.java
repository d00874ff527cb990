/*
 * Base class for collectors that gather data ids and group ids before group matching. Subclasses
 * register bill model fields and fill groupIdsMap. collectData then reads each field from every
 * bill model, turns the values into data ids and adds them under the field's base data entity.
 * Callers read the results by entity type through getDataIds and getGroupIds. Both maps only grow
 * across calls.
 */
package kd.scmc.iscc.ism.model.group.rel.collect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.iscc.ism.business.helper.CtrlInfoChecker;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;

/**
 * 数据收集器
 */
public abstract class AbstractDataCollector implements IGroupDataCollector {

    /**
     * Optional; when it is set, data ids are master ids, and when it is null they are primary
     * keys.
     */
    private CtrlInfoChecker checker;
    /**
     * Property names on ism_billmapcfg; collectData requires each one to be a base data property.
     */
    private Set<String> modelDataFields = new HashSet<String>(16);
    /**
     * key:entityType<br>
     * value:dataIds
     */
    private Map<String, Set<Long>> dataIdsMap = new HashMap<String, Set<Long>>();
    /**
     * key:entityType<br>
     * value:groupIds
     */
    private Map<String, Set<Long>> groupIdsMap = new HashMap<String, Set<Long>>();

    @Override
    public boolean isContainGroup() {
        // True as soon as groupIdsMap has any entity entry.
        return !this.groupIdsMap.isEmpty();
    }

    @SuppressWarnings("unchecked")
    protected void collectData(Collection<SettleBillModel> models) {
        // With no registered fields nothing is gathered, and getDataIds then returns null for
        // every type.
        if (this.modelDataFields.isEmpty()) {
            return;
        }

        // 获取dataIds
        MainEntityType entityType = EntityMetadataCache.getDataEntityType("ism_billmapcfg");
        for (String field : this.modelDataFields) {
            // A field that is missing from ism_billmapcfg, or is not a base data property, fails
            // here at runtime.
            BasedataProp property = (BasedataProp)entityType.findProperty(field);
            String baseEntityId = property.getBaseEntityId();
            for (SettleBillModel billModel : models) {
                Set<Object> objs = billModel.getValuesFromSrcObj(field, Object.class);
                Set<DynamicObject> srcObjs = new HashSet<DynamicObject>(objs.size());
                // A raw value such as the id 1001 is wrapped in a new object of the base entity
                // with that id, so getBaseDataId handles it the same way as a loaded object.
                for (Object src : objs) {
                    if (src instanceof DynamicObject) {
                        srcObjs.add((DynamicObject)src);
                    } else {// 基础资料值，但是非基础资料类型
                        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(baseEntityId);
                        obj.set("id", src);
                        srcObjs.add(obj);
                    }
                }
                if (srcObjs.isEmpty()) {
                    continue;
                }

                // 根据管控信息获取数据id
                List<Long> dataObjIds = new ArrayList<Long>(srcObjs.size());
                for (DynamicObject srcObj : srcObjs) {
                    if (srcObj == null) {
                        continue;
                    }
                    dataObjIds.add(this.getBaseDataId(srcObj));
                }
                // Ids are grouped by base entity, so different fields that point at the same
                // entity share one set.
                CommonUtils.mapGetSetValue(this.dataIdsMap, baseEntityId).addAll(dataObjIds);
            }
        }
    }

    protected Map<String, Set<Long>> getGroupIdsMap() {
        return this.groupIdsMap;
    }

    @Override
    public Set<Long> getDataIds(String entityType) {
        // Returns null, not an empty set, for an entity type that was never collected.
        return this.dataIdsMap.get(entityType);
    }

    @Override
    public Set<Long> getGroupIds(String entityType) {
        return this.groupIdsMap.get(entityType);
    }

    protected void addModelField(String field) {
        this.modelDataFields.add(field);
    }

    public Set<String> getModelDataFields() {
        return modelDataFields;
    }

    /**
     * When a checker is set, its master id is used, but a master id of 0 falls back to the
     * object's own id; for example, master 0 and id 5001 give 5001.
     */
    protected long getBaseDataId(DynamicObject obj) {
        if (this.checker != null) {
            Long masterId = this.checker.getMasterId(obj);
            return masterId.equals(0L) ? obj.getLong("id") : masterId;
        }
        return DynamicObjectUtil.getPkValue(obj);
    }

    public void setChecker(CtrlInfoChecker checker) {
        this.checker = checker;
    }

    public CtrlInfoChecker getChecker() {
        return checker;
    }
}
