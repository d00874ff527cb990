/*
 * Chooses a value setter from a field's property type and a one-letter mode. Condition mode builds
 * setters that evaluate conditions against the condition entity. Constant mode builds setters that
 * hold one parsed value. Base data fields get setters that yield dynamic objects, and text and
 * combo fields get string setters. Numeric, date and boolean fields are supported only as
 * constants.
 */
package kd.scmc.iscc.ism.model.vs;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.TextProp;
import kd.scmc.iscc.ism.model.vs.impl.BooleanConstsValueSetter;
import kd.scmc.iscc.ism.model.vs.impl.DateTimeConstsValueSetter;
import kd.scmc.iscc.ism.model.vs.impl.DecimalConstsValueSetter;
import kd.scmc.iscc.ism.model.vs.impl.DynaObjDummyConditionValueSetter;
import kd.scmc.iscc.ism.model.vs.impl.DynaObjDummyConstsValueSetter;
import kd.scmc.iscc.ism.model.vs.impl.TextConditionValueSetter;
import kd.scmc.iscc.ism.model.vs.impl.TextConstsValueSetter;

/**
 *
 * ValueSetter 工厂类
 *
 */
public class ValueSetterFactory {

    /**
     * 根据字段类型创建取值策略clazz 类型 c-条件 e-常量
     * 
     * @return
     */
    public static IValueSetter create(MainEntityType conditionEntity, IDataEntityProperty prop, String type, String valueStr) {
        // Any type other than "c" or "e", including null, leaves this null, and the caller
        // receives null.
        IValueSetter valueSetter = null;
        if ("c".equals(type)) {
            valueSetter = createCondition(conditionEntity, prop, valueStr);

        } else if ("e".equals(type)) {
            valueSetter = createConsts(prop, valueStr);
        }
        return valueSetter;
    }

    /**
     * For example, a DecimalProp with "12.5" yields a setter whose value is BigDecimal 12.5.
     * Property types not matched below return null.
     */
    public static IValueSetter createConsts(IDataEntityProperty prop, String valueStr) {
        IValueSetter valueSetter = null;

        // Base data is tested first. The base entity id tells the setter which entity to build its
        // placeholder object for.
        if (prop instanceof BasedataProp) {
            valueSetter = new DynaObjDummyConstsValueSetter(((BasedataProp)prop).getBaseEntityId(), valueStr);
        } else if (prop instanceof DecimalProp) {
            valueSetter = new DecimalConstsValueSetter(valueStr);
        } else if (prop instanceof DateTimeProp) {
            valueSetter = new DateTimeConstsValueSetter(valueStr);
        } else if (prop instanceof BooleanProp) {
            valueSetter = new BooleanConstsValueSetter(valueStr);
        } else if (prop instanceof TextProp || prop instanceof ComboProp) {
            valueSetter = new TextConstsValueSetter(valueStr);
        }

        return valueSetter;
    }

    /**
     * Only base data, text and combo properties have a condition form; decimal, date and boolean
     * properties return null here.
     */
    public static IValueSetter createCondition(MainEntityType conditionEntity, IDataEntityProperty prop,
            String valueStr) {
        IValueSetter valueSetter = null;

        if (prop instanceof BasedataProp) {
            // 基础资料按一般对象处理
            BasedataProp bdProp = (BasedataProp)prop;
            valueSetter = new DynaObjDummyConditionValueSetter(conditionEntity, bdProp.getBaseEntityId(), valueStr);
        } else if (prop instanceof TextProp || prop instanceof ComboProp) {
            valueSetter = new TextConditionValueSetter(conditionEntity, valueStr);
        }

        return valueSetter;
    }

}
