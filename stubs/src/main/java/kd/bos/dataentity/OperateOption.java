// Stand-in for the host platform's OperateOption, written from this project's calls.
package kd.bos.dataentity;

import java.util.LinkedHashMap;
import java.util.Map;

public class OperateOption {
    private final Map<String, String> variables = new LinkedHashMap<>();

    private OperateOption() {
    }

    public static OperateOption create() { return new OperateOption(); }

    public void setVariableValue(String name, String value) { variables.put(name, value); }

    /** The value set under name, or null when none was set. */
    public String getVariableValue(String name) { return variables.get(name); }
}
