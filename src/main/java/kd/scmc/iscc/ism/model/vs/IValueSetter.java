package kd.scmc.iscc.ism.model.vs;

import java.util.Map;
import java.util.Set;

/**
 *
 * 取值抽象接口
 *
 */
public interface IValueSetter {

    /**
     * 满足取给值脚本所需以来的参数，单据模型的字段标识
     */
    Set<String> getParamKey();

    /**
     * 根据params中的数据，取给值(目前只考虑常量给值，条件给值，暂时不考虑公式的情况)
     * 
     * @param params
     *            键：单据模型中字段key,值：字段所对应的值
     * @return
     */
    Object getValue(Map<String, Object> params);

}
