/*
 * Loads every data-group relation record once at creation and keeps per-relation caches of each
 * data record's direct groups and each group's long number. create builds the relation map from
 * records whose relationtype is "in" or "out" and drops all other types. The two query methods
 * serve cached entries first and ask the relation object only when something is missing. They
 * merge the answer into both the cache and the returned map. The caches are plain HashMaps with no
 * synchronization.
 */
package kd.scmc.iscc.ism.model.group;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.iscc.ism.business.helper.filter.CommonFilterHelper;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.model.group.rel.IGroupRelation;
import kd.scmc.iscc.ism.model.group.rel.impl.DataFieldRelation;
import kd.scmc.iscc.ism.model.group.rel.impl.TableRelation;

public class GroupRelationLoader {

	/** 数据关联组 */
	private Map<Long, IGroupRelation> relations;

	/** 数据所属分组信息缓存 */
	private Map<Long/* relId */, Map<Long/* 数据id */, List<Long>/* 组对象id */>> dataDirectGroupCache;

	/** 组对象信息缓存 */
	private Map<Long/* relId */, Map<Long/* 组对象id */, String/* 长编码 */>> groupLongNumberCache;

	private GroupRelationLoader() {
		this.relations = new HashMap<>(16);
		this.dataDirectGroupCache = new HashMap<>(64);
		this.groupLongNumberCache = new HashMap<>(64);
	}

	public static GroupRelationLoader create() {
		GroupRelationLoader loader = new GroupRelationLoader();
		loader.buildGroupRelations();
		return loader;
	}

	private void buildGroupRelations() {
		Map<Object, DynamicObject> objs = BusinessDataServiceHelper.loadFromCache("msmod_datagrouprelation",
				CommonFilterHelper.getAllFilters());

		for (DynamicObject obj : objs.values()) {
			String relType = obj.getString("relationtype");
			IGroupRelation groupRelation = null;
			// "in" builds a DataFieldRelation and "out" builds a TableRelation; each relation is
			// stored under the record's primary key.
			if ("in".equals(relType)) {
				groupRelation = DataFieldRelation.build(obj);
			} else if ("out".equals(relType)) {
				groupRelation = TableRelation.build(obj);
			} else {
				continue;
			}
			relations.put(DynamicObjectUtil.getPkValue(obj), groupRelation);
		}
	}

	/**
	 * relationId关联关系下，dataIds数据所属的一级直接分组信息。
	 * <p>
	 * 已进行数据的缓存。
	 * </p>
	 * 
	 * @param dataIds
	 * @param relationId
	 * @return Map
	 */
	public Map<Long, List<Long>> getDataDirectGroup(Collection<Long> dataIds, Long relationId) {
		IGroupRelation relation = relations.get(relationId);
		Map<Long, List<Long>> result = new HashMap<>(dataIds.size());
		// An unknown relation id yields an empty map.
		if (relation != null) {
			Map<Long, List<Long>> dataDirectGroups = CommonUtils.mapGetMapValue(dataDirectGroupCache, relationId);

			// 待查询分组的数据id列表
			Set<Long> needQueryDataId = new HashSet<>(dataIds.size());
			// 从缓存中取出结果
			for (Long dataId : dataIds) {
				List<Long> groups = dataDirectGroups.get(dataId);
				if (groups == null) {
					needQueryDataId.add(dataId);
					// An empty list is cached before querying, so an id the relation returns
					// nothing for is not queried again, and later calls return that empty list for
					// it.
					dataDirectGroups.put(dataId, new ArrayList<>(16));
				} else {
					result.put(dataId, groups);
				}
			}

			// 补充未查询的数据
			if (!needQueryDataId.isEmpty()) {
				// The relation is asked for all requested ids, not only the missing ones, and its
				// answers overwrite the cached entries.
				Map<Long, List<Long>> groupIds = relation.getGroupIds(dataIds);
				for (Entry<Long, List<Long>> groupIdEntry : groupIds.entrySet()) {
					Long dataId = groupIdEntry.getKey();
					List<Long> dGroupIds = groupIdEntry.getValue();
					dataDirectGroups.put(dataId, dGroupIds);
					result.put(dataId, dGroupIds);
				}
			}
		}
		return result;
	}

	/**
	 * 获得指定groupIds组对象的长编码。
	 * <p>
	 * 已进行数据的缓存。
	 * </p>
	 * 
	 * @param groupIds
	 * @param relationId
	 * @return Map
	 */
	public Map<Long, String> getGroupLongNumber(Collection<Long> groupIds, Long relationId) {
		IGroupRelation relation = relations.get(relationId);
		Map<Long, String> result = new HashMap<>(groupIds.size());
		if (relation != null) {
			Map<Long, String> groupLongNumbers = CommonUtils.mapGetMapValue(groupLongNumberCache, relationId);
			// 待查询分组的数据id列表
			Set<Long> needQueryGroupId = new HashSet<>(groupIds.size());
			// 从缓存中取出结果
			for (Long groupId : groupIds) {
				String longNumber = groupLongNumbers.get(groupId);
				// Unlike direct groups, a group missing from the relation's answer gets no cache
				// entry, so it is queried again on every call.
				if (longNumber == null) {
					needQueryGroupId.add(groupId);
				} else {
					result.put(groupId, longNumber);
				}
			}
			// 补充未查询的数据
			if (!needQueryGroupId.isEmpty()) {
				Map<Long, String> groupLongNumber = relation.getGroupLongNumber(groupIds);
				groupLongNumbers.putAll(groupLongNumber);
				result.putAll(groupLongNumber);
			}
		}
		return result;
	}

	public Map<Long, IGroupRelation> getRelations() {
		return relations;
	}

	public IGroupRelation getRelation(Long relationId) {
		return relations.get(relationId);
	}

}
