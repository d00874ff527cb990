// Stand-in for the host platform's class kd.bos.entity.formula.BOSExpression, written from this project's calls.
// It holds a condition text and lists the names (property paths) the text uses.
package kd.bos.entity.formula;

import java.util.LinkedHashSet;
import java.util.Set;

import standin.expr.Expr;

public class BOSExpression {

    private final String expr;
    private Set<String> vars;

    public BOSExpression(String expr) {
        this.expr = expr;
    }

    public String getExpr() {
        return expr;
    }

    /** The dotted names the text uses, e.g. "billtype.number", in order; none for a blank text. */
    public Set<String> getVars() {
        if (vars == null) {
            vars = Expr.varsOf(expr);
        }
        return new LinkedHashSet<String>(vars);
    }

    @Override
    public String toString() {
        return expr;
    }
}
