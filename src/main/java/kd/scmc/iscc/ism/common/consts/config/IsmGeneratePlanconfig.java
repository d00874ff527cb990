/*
 * Marked deprecated, this interface holds field keys for the push configuration bill
 * ism_botpconfig. The plan type field takes the codes A for general, B for supplier, C for
 * receiver and D for outer organization. The botpconfig entry holds source and target bill types,
 * the bill generator, the botp id and the settle relation map.
 */
package kd.scmc.iscc.ism.common.consts.config;

/**
 * 实体:下推配置单据 标识:ism_botpconfig
 * 
 *
 */
@Deprecated
public interface IsmGeneratePlanconfig {
	String P_name = "ism_botpconfig";
	String F_number = "number";
	String F_name = "name";
	String F_status = "status";
	String F_creator = "creator";
	String F_modifier = "modifier";
	String F_enable = "enable";
	String F_createtime = "createtime";
	String F_modifytime = "modifytime";
	String F_masterid = "masterid";
	String F_isdefault = "isdefault";// 是否默认
	String F_issysinit = "issysinit";// 是否系统初始化
	String F_plantype = "plantype";// 场景类型
	String F_plantype_common = "A";// 通用
	String F_plantype_supplier = "B";// 供应商脚本
	String F_plantype_demand = "C";// 收货方脚本
	String F_plantype_toouter = "D";// 外围组织（经销商）脚本
	String E_botpconfig = "botpconfig";// 下推配置明细
	String EF_targetbilltype = "targetbilltype";
	String EF_sourcebilltype = "sourcebilltype";
	String EF_billgenerator = "billgenerator";
	String EF_botpid = "botpid";
	String EF_settlerelationmap = "settlerelationmap";// 结算关联关系字段与审核字段关联

}
