// Stand-in for the host platform's class kd.bos.formula.FormulaEngine, written from this project's calls.
// It evaluates the SQL-like condition text through standin.expr.Expr.
package kd.bos.formula;

import java.util.Collections;
import java.util.Map;

import standin.expr.Expr;

public class FormulaEngine {

    /**
     * Evaluates a text without variables, e.g. "(true and false) or true". A condition gives a
     * Boolean (never null); a blank text gives true.
     */
    public static Object execExcelFormula(String expr) {
        return Expr.evaluate(expr, Collections.<String, Object>emptyMap());
    }

    /**
     * Evaluates a text whose names are read from params (a missing name is null). funcs is not used.
     */
    public static Object execExcelFormula(String expr, Map<String, Object> params, Map<String, Object> funcs) {
        return Expr.evaluate(expr, params);
    }
}
