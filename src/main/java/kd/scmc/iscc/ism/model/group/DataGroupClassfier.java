/*
 * Answers whether a data record belongs to a group, counting records in descendant groups as
 * members of the ancestor. It lazily creates one GroupRelationLoader and reuses that loader's
 * caches for every query. This lets loadCollectData prefetch direct groups and long numbers in
 * bulk before many isDataOnGroup calls. Membership is decided by comparing group long numbers: a
 * descendant's long number starts with the ancestor's long number followed by the relation's
 * delimiter.
 */
package kd.scmc.iscc.ism.model.group;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.utils.StringUtils;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.model.group.rel.IGroupRelation;
import kd.scmc.iscc.ism.model.group.rel.collect.IGroupDataCollector;

/**
 * 一次拉取关联关系，多次加载器匹配。
 * <p>
 * 注意：非线程安全的类。只能单线程使用。
 * </P>
 */
public class DataGroupClassfier {

	/** 关联关系加载器 **/
	private GroupRelationLoader relationLoader;

	/**
	 * 创建数据根据所在组信息过滤匹配器。
	 * 
	 * @return DataGroupClassfier
	 */
	public static DataGroupClassfier create() {
		return new DataGroupClassfier();
	}

	private DataGroupClassfier() {
	}

	/**
	 * 加载数据
	 */
	public void loadCollectData(IGroupDataCollector collector) {
		if (collector == null) {
			return;
		}
		if (!collector.isContainGroup()) {
			return;
		}

		// Calling getRelationLoader here creates the loader, and the loop below then uses it
		// through the field directly.
		Map<Long, IGroupRelation> relations = getRelationLoader().getRelations();
		if (relations.isEmpty()) {
			return;
		}

		for (IGroupRelation relation : relations.values()) {
			// 获得指定组及组下组数据
			Set<Long> ids = collector.getDataIds(relation.getDataEntityType());
			Set<Long> collectGroupIds = collector.getGroupIds(relation.getGroupEntityType());
			// Relations for which the collector has no data ids or no group ids are skipped.
			if (CommonUtils.collectionIsEmpty(ids) || CommonUtils.collectionIsEmpty(collectGroupIds)) {
				continue;
			}

			// 获得数据直接所在组
			Set<Long> groupIds = new HashSet<>(16);
			Map<Long, List<Long>> directGroup = relationLoader.getDataDirectGroup(ids, relation.getId());
			for (List<Long> directGroupIds : directGroup.values()) {
				groupIds.addAll(directGroupIds);
			}
			// The collected groups are added to the data's direct groups so that one long-number
			// query caches numbers for both; its returned map is not used.
			groupIds.addAll(collectGroupIds);
			// 获得所有组的长编码
			relationLoader.getGroupLongNumber(groupIds, relation.getId());
		}
	}

	/**
	 * 检查数据是否包含于组中。组下组数据“属于父组”
	 * 
	 * @param dataId     {@link kd.scmc.iscc.ism.model.group.rel.IGroupRelation#getDataEntityType()}
	 *                   中对象类型的值
	 * @param groupId    {@link kd.scmc.iscc.ism.model.group.rel.IGroupRelation#getGroupEntityType()}中对象类型的值
	 * @param relationId 关联关系id
	 * @return boolean
	 */
	public boolean isDataOnGroup(Long dataId, Long groupId, Long relationId) {
		// A null group id means no group restriction, so any data matches, while a null data id
		// against a real group never matches.
		if (CommonUtils.idIsNull(groupId)) {
			return true;
		}
		if (CommonUtils.idIsNull(dataId)) {
			return false;
		}

		// 获得数据直属分组信息的集合
		Map<Long, List<Long>> dataDGroups = getRelationLoader().getDataDirectGroup(Collections.singleton(dataId),
				relationId);

		List<Long> dgroups = dataDGroups.get(dataId);
		if (CommonUtils.collectionIsEmpty(dgroups)) {
			return false;
		}
		return checkIsOnGroup(groupId, dgroups, relationId);
	}

	private boolean checkIsOnGroup(long tgtGroupId, List<Long> checkGroups, long relationId) {
		// A direct membership needs no long-number lookup.
		if (checkGroups.contains(tgtGroupId)) {
			return true;
		}
		Set<Long> allId = new HashSet<>(16);
		allId.addAll(checkGroups);
		allId.add(tgtGroupId);

		Map<Long, String> groupLongNumbers = getRelationLoader().getGroupLongNumber(allId, relationId);
		String tgtGroupNum = groupLongNumbers.get(tgtGroupId);
		if (StringUtils.isEmpty(tgtGroupNum)) {
			return false;
		}

		// Example: if the target long number is 01 and the delimiter is '.', the prefix is 01., so
		// a group 01.03 matches while 010 does not, though a bare prefix of 01 would accept both.
		String dlm = getRelationLoader().getRelation(relationId).getLongNumberDLM();

		// 下级组的长编码以“目标组长编码+分隔符”开头
		String tgtGroupNumPre = tgtGroupNum + dlm;

		for (Long checkgroupId : checkGroups) {
			String checkGroupNum = groupLongNumbers.get(checkgroupId);
			if (StringUtils.isNotEmpty(checkGroupNum) && checkGroupNum.startsWith(tgtGroupNumPre)) {
				return true;
			}
		}
		return false;
	}

	private GroupRelationLoader getRelationLoader() {
		if (relationLoader == null) {
			relationLoader = GroupRelationLoader.create();
		}
		return relationLoader;
	}

	public Collection<IGroupRelation> getRelations() {
		GroupRelationLoader loader = getRelationLoader();
		if (loader != null) {
			return loader.getRelations().values();
		}
		return new HashSet<>(0);
	}

}
