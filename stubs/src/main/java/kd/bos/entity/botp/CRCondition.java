// Stand-in for the host platform's CRCondition, written from this project's calls.
package kd.bos.entity.botp;

public class CRCondition {
    private String filterCondition;

    public String getFilterCondition() { return filterCondition; }

    public void setFilterCondition(String filterCondition) { this.filterCondition = filterCondition; }
}
