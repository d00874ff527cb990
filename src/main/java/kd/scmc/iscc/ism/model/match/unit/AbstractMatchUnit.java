/*
 * Base for match units: each unit wraps the result object that a successful match yields, and
 * subclasses decide through isMatch whether given match arguments fit that unit.
 */
package kd.scmc.iscc.ism.model.match.unit;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.model.match.entity.MatchArgs;

/**
 * 匹配单元抽象类
 */
public abstract class AbstractMatchUnit {

    private DynamicObject resultObject;

    /**
     * 匹配方法
     * @param args 匹配参数
     * @return true 匹配成功；false 匹配失败
     */
    public abstract boolean isMatch(MatchArgs args);

    protected AbstractMatchUnit(DynamicObject resultObject) {
        super();
        this.resultObject = resultObject;
    }

    /**
     * 获取匹配成功后结果对象，根据对象获取结果对象的主键和主体字段。
     * @return
     */
    public DynamicObject getResultObject() {
        return resultObject;
    }

    /**
     * Primary key of the wrapped result object, read through DynamicObjectUtil.
     */
    public Long getResultObjId() {
        return DynamicObjectUtil.getPkValue(resultObject);
    }


}
