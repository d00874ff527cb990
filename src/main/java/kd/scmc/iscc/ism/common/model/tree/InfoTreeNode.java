package kd.scmc.iscc.ism.common.model.tree;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 带标识的信息树节点
 * <p>
 * Each node holds a key and a value and its direct sub-nodes, keyed by their own keys in the
 * order they were added. A sub-node added under a key already present replaces the earlier one.
 * </p>
 *
 * @param <T> 节点信息类型
 */
public class InfoTreeNode<T> {

    private final String key;

    private final T value;

    private final Map<String, InfoTreeNode<T>> subNodes = new LinkedHashMap<>(16);

    public InfoTreeNode(String key, T value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public T getValue() {
        return value;
    }

    /**
     * 添加直接子节点，null 不做处理
     */
    public void addSubNode(InfoTreeNode<T> node) {
        if (node == null) {
            return;
        }
        subNodes.put(node.getKey(), node);
    }

    /**
     * 获取直接子节点，不存在时返回null
     */
    public InfoTreeNode<T> getSubNode(String key) {
        return subNodes.get(key);
    }

    /**
     * 获取全部直接子节点（按添加顺序），没有子节点时为空集合
     */
    public Collection<InfoTreeNode<T>> getAllSubNodes() {
        return subNodes.values();
    }
}
