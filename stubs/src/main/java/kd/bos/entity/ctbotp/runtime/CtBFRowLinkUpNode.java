// Stand-in for the host platform's CtBFRowLinkUpNode, written from this project's calls.
package kd.bos.entity.ctbotp.runtime;

import java.util.LinkedHashMap;
import java.util.Map;

public class CtBFRowLinkUpNode {
    private final Map<CtBFRowId, CtBFRowLinkUpNode> sNodes = new LinkedHashMap<>();

    /** Upstream (source) rows of this node; live map. */
    public Map<CtBFRowId, CtBFRowLinkUpNode> getSNodes() { return sNodes; }
}
