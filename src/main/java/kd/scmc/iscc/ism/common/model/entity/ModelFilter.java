/*
 * Holds one property, comparison operator and value, and turns them into a query filter. It can
 * use the property as the field name directly, or first map it to a field of a given source bill
 * through BillFieldMapCfg.
 */
package kd.scmc.iscc.ism.common.model.entity;

import kd.bos.orm.query.QFilter;
import kd.scmc.iscc.ism.business.helper.filter.CommonFilterHelper;
import kd.scmc.iscc.ism.common.model.handler.BillFieldMapCfg;

import org.apache.commons.lang3.StringUtils;

/**
 * 转换model 到qfilter
 */
public class ModelFilter {

	private String property;

	private String cp;

	private Object value;

	public ModelFilter(final String property, final String cp, final Object value) {
		this.property = property;
		this.cp = cp;
		this.value = value;
	}

	/**
	 * 获取当前field
	 * 
	 * @return
	 */
	public String getProperty() {
		return property;
	}

	public String getCp() {
		return cp;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * 转换为bill的过滤器
	 * 
	 * @param entity 指定的bill
	 * @return qfilter
	 */
	public QFilter transToQFilter(final String entity, final BillFieldMapCfg fieldMapCfg) {
		// If the bill has no mapped field for the property, the helper's empty filter is returned
		// in place of a filter on an unmapped field.
		String billField = fieldMapCfg.getSrcFieldNum(entity, this.property);
		if (StringUtils.isNotEmpty(billField)) {
			return new QFilter(billField, this.cp, this.value);
		}
		return CommonFilterHelper.getEmptyFilter();

	}

	/**
	 * 转换为qfilter
	 * 
	 * @return
	 */
	public QFilter toQFilter() {
		// Uses the property name as the field name, with no mapping step.
		return new QFilter(this.property, this.cp, this.value);
	}
}
