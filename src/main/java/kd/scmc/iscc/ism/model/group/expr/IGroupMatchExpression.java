/*
 * Contract for group match expressions: getKeys names the param entries that isMatch reads, and
 * isMatch tests those values against a classifier.
 */
package kd.scmc.iscc.ism.model.group.expr;

import java.util.Map;
import java.util.Set;

import kd.scmc.iscc.ism.model.group.DataGroupClassfier;

public interface IGroupMatchExpression {

    Set<String> getKeys();

    boolean isMatch(Map<String, Object> param, DataGroupClassfier classfier);
}
