/*
 * Builds a forest of settlement entry models from parent-child pairs. Nodes are keyed by model id,
 * so repeated ids share one node and links added in separate calls join into a single structure.
 * Ids that are ever added as a child are recorded separately. Roots are then the nodes that were
 * never added as a child.
 */
package kd.scmc.iscc.ism.common.model.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.scmc.iscc.ism.common.model.tree.InfoTreeNode;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillEntriesModel;

/**
 * 同路线计价 数据存放
 */
public class PathPricingTree {

	private Map<Long, InfoTreeNode<CoupleSettleBillEntriesModel>> nodes = new HashMap<>(16);

	/** 记录所有的子节点id */
	private Set<Long> subNodeIds = new HashSet<>(16);

	/**
	 * 向树里添加节点和子节点数据
	 * 
	 * @param src 父节点
	 * @param cur 子节点
	 */
	public void add(CoupleSettleBillEntriesModel src, CoupleSettleBillEntriesModel cur) {

		// An existing node is reused, so a model added first as a child and later as a parent
		// keeps both links.
		InfoTreeNode<CoupleSettleBillEntriesModel> srcNode = this.nodes.get(src.getId());
		if (srcNode == null) {
			srcNode = new InfoTreeNode<>(String.valueOf(src.getId()), src);
			nodes.put(src.getId(), srcNode);
		}
		InfoTreeNode<CoupleSettleBillEntriesModel> curNode = this.nodes.get(cur.getId());
		if (curNode == null) {
			curNode = new InfoTreeNode<>(String.valueOf(cur.getId()), cur);
			nodes.put(cur.getId(), curNode);
		}

		srcNode.addSubNode(curNode);
		// Recording the child id here is what keeps this node out of getRoot.
		subNodeIds.add(cur.getId());

	}

	/**
	 * Example: add(A,B) then add(B,C) gives roots [A]. B and C are sub nodes. The order of the
	 * result follows hash map iteration.
	 */
	public List<InfoTreeNode<CoupleSettleBillEntriesModel>> getRoot() {
		List<InfoTreeNode<CoupleSettleBillEntriesModel>> roots = new ArrayList<>(16);
		for (Map.Entry<Long, InfoTreeNode<CoupleSettleBillEntriesModel>> node : nodes.entrySet()) {
			if (!subNodeIds.contains(node.getKey())) {
				roots.add(node.getValue());
			}
		}
		return roots;
	}

	public List<InfoTreeNode<CoupleSettleBillEntriesModel>> getSubNodes() {
		List<InfoTreeNode<CoupleSettleBillEntriesModel>> subNodes = new ArrayList<>(16);
		for (Long subNodeId : subNodeIds) {
			// Every recorded child id also has a node in the map, because add stores the node
			// before recording the id.
			subNodes.add(nodes.get(subNodeId));
		}
		return subNodes;
	}

	public boolean isEmpty() {
		return nodes.isEmpty();
	}

	/**
	 * Only child ids are checked, so a model that appears only as a root returns false.
	 */
	public boolean isContain(CoupleSettleBillEntriesModel cpModel) {
		return subNodeIds.contains(cpModel.getId());
	}

}
