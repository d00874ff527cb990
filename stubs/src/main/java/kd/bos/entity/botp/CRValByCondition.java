// Stand-in for the host platform's CRValByCondition, written from this project's calls.
package kd.bos.entity.botp;

public class CRValByCondition {
    private CRCondition condition;
    private CRFormula formula;
    private int seq;

    public CRCondition getCondition() { return condition; }

    public void setCondition(CRCondition condition) { this.condition = condition; }

    public CRFormula getFormula() { return formula; }

    public void setFormula(CRFormula formula) { this.formula = formula; }

    public int getSeq() { return seq; }

    public void setSeq(int seq) { this.seq = seq; }
}
