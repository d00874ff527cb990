// Stand-in for the host platform's CodeRuleInfo, written from this project's calls.
package kd.bos.coderule.api;

public class CodeRuleInfo {
    public CodeRuleInfo() {
    }
}
