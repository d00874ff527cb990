// Stand-in for the host platform's CRFormula, written from this project's calls.
package kd.bos.entity.botp;

public class CRFormula {
    private String expression;

    public String getExpression() { return expression; }

    public void setExpression(String expression) { this.expression = expression; }
}
