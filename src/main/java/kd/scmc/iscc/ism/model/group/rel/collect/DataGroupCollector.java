/*
 * Collects data ids and group ids for fields that the match config marks as group matches. create
 * attaches the checker and then runs init. init registers, for each group-matched field, its
 * source dimension key under the field's entity and its model key as a data field. collect first
 * resolves data ids from the bill models through collectData, then reads the registered group
 * fields from the dynamic objects and stores group ids under the group entity name.
 */
package kd.scmc.iscc.ism.model.group.rel.collect;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.business.helper.CtrlInfoChecker;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.iscc.ism.model.mapcfg.ModelMatchCfg;
import kd.scmc.iscc.ism.model.mapcfg.fieldinfo.MatchFieldInfo;

/**
 * 物料组收集器
 */
public class DataGroupCollector extends AbstractDataCollector {

    /**
     * key:entityType, value:groupFields
     */
    private Map<String, Set<String>> groupFields = new HashMap<String, Set<String>>(16);

    public static DataGroupCollector create(ModelMatchCfg modelMatchCfg, CtrlInfoChecker ctrlInfoChecker) {
        DataGroupCollector collector = new DataGroupCollector();
        collector.setChecker(ctrlInfoChecker);
        collector.init(modelMatchCfg);
        return collector;
    }

    private DataGroupCollector() {
    }

    /**
     * Public and additive: a second call adds the fields of another config to those already
     * registered.
     */
    public void init(ModelMatchCfg modelMatchCfg) {
        Map<String, List<MatchFieldInfo>> matchFieldInfos = modelMatchCfg.getMatchFieldInfos();
        for (Map.Entry<String, List<MatchFieldInfo>> infos : matchFieldInfos.entrySet()) {
            String entity = infos.getKey();

            for (MatchFieldInfo info : infos.getValue()) {
                // Only group-matched fields are registered; all other match fields are ignored
                // here.
                if (info.isGroupMatch()) {
                    CommonUtils.mapGetSetValue(this.groupFields, entity).add(info.getMatchDimSrcKey());
                    this.addModelField(info.getModelKey());
                }
            }

        }
    }

    @Override
    public void collect(Collection<SettleBillModel> models, Collection<DynamicObject> dynaObjs) {
        // If either collection is empty, neither data ids nor group ids are collected.
        if (CommonUtils.collectionIsEmpty(models) || CommonUtils.collectionIsEmpty(dynaObjs)) {
            return;
        }

        // 数据收集
        this.collectData(models);
        // 维度组收集
        this.collectGroup(dynaObjs);
    }

    protected void collectGroup(Collection<DynamicObject> dynaObjs) {
        // The entity type comes from the first object only, so all objects passed are expected to
        // share it; the group fields of that one type are applied to each object.
        String entityType = dynaObjs.iterator().next().getDataEntityType().getName();
        Set<String> collectFields = this.groupFields.get(entityType);
        if (CommonUtils.collectionIsEmpty(collectFields)) {
            return;
        }

        // 收集物料组
        String[] fields = collectFields.toArray(new String[collectFields.size()]);
        for (DynamicObject dynaObject : dynaObjs) {
            // Returns the group objects for each requested field; lists that are empty or null are
            // skipped below.
            Map<String, List<DynamicObject>> objs =
                DynamicObjectUtil.getMultiFieldDynamicObjects(dynaObject, fields);
            for (List<DynamicObject> groupObj : objs.values()) {
                if (CommonUtils.collectionIsEmpty(groupObj)) {
                    continue;
                }
                // The key is the entity name of the group objects, not the field name, so several
                // fields that point at the same group entity add to one id set.
                String name = groupObj.get(0).getDataEntityType().getName();
                CommonUtils.mapGetSetValue(this.getGroupIdsMap(), name)
                    .addAll(DynamicObjectUtil.getDynamicObjectIds(groupObj));
            }
        }
    }
}
