/*
 * Common contract for settlement models that expose field values by key, an id, an entity type and
 * the backing DynamicObject. Its default methods build defaulted and bulk reads on top of
 * getValue.
 */
package kd.scmc.iscc.ism.model.bill;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 
 * 结算单模型通用接口
 *
 */
public interface ISettleBillModel {

	public long getId();

	/**
	 * Description:获取模型的标识类型，如结算单模型则获取的是结算单格式，单据模型则获取的是相应模型的单据类型
	 *
	 * @return
	 */
	public String getBillEntityType();


	/**
	 * Description:通过字段标识获取字段值对象，可能为单据字段或结算单字段
	 * 
	 * @param key 字段标识
	 * @return
	 */
	public  Object getValue(String key);
	
	/**
	 * 
	 * Description:
	 * 通过字段表示获取字段值对象，可能为单据字段或结算单
	 *
	 * @param key
	 * @param defaultVal
	 * @return
	 */
	public default <T> T getValueWithDef(final String key, T defaultVal) {
		// The cast is unchecked, so a stored value of another type fails only where the caller
		// assigns the result.
		T value=(T)getValue(key);
		if (value==null) {
			return defaultVal;
		}
		return value;
	}
	
	
	public default Map<String, Object> getValuesMap(final Collection<String> keys) {

		// Every key gets an entry, including those whose value is null; duplicate keys in the
		// collection collapse to one entry.
		final Map<String, Object> info = new HashMap<>(keys.size());
		for (String dimField : keys) {
			info.put(dimField, getValue(dimField));
		}
		return info;
	}

	public void setValue(String key, Object value);
	
	

	/**
	 * Description:获取实体对象
	 * 
	 * @return
	 */
	public DynamicObject getObj();

}
