/*
 * Implementations build both keys in one format so a unit and its arguments can land on the same
 * group.
 */
package kd.scmc.iscc.ism.model.match.groupstrategy;

import kd.scmc.iscc.ism.model.match.entity.MatchArgs;
import kd.scmc.iscc.ism.model.match.unit.AbstractMatchUnit;

public interface IMatchGroupStrategy {


    public String buildGroupKey(AbstractMatchUnit unit);


    /**
     * 解析匹配参数到中间参数
     */
    public String parseToGroupKey(MatchArgs args);
}
