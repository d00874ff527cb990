/*
 * Builds constant QFilter conditions: one that matches no row, and one that matches every row,
 * which is also offered as an array for query APIs that take QFilter[].
 */
package kd.scmc.iscc.ism.business.helper.filter;

import kd.bos.orm.query.QFilter;

/**
 * 公共过滤条件辅助类
 */
public class CommonFilterHelper {
	
	/**
	 * 获取一个空的过滤，用于让用户不能选择任何数据
	 */
	public static QFilter getEmptyFilter() {
		// Compares the constant 1 with 1 using !=, which is false for every row, so an F7 list
		// built with it shows nothing.
		return new QFilter("1", "!=", 1);
	}
	
	/**
	 * 获取一个匹配全部数据的过滤
	 */
	public static QFilter getAllFilter() {
		return new QFilter("1", "=", 1);
	}
	
	/**
	 * 获取匹配全部数据的过滤数组
	 */
	public static QFilter[] getAllFilters() {
		return getAllFilter().toArray();
	}

}
