/*
 * Deprecated field keys for the settle relation bill ism_settlerelations. The header covers
 * ownership transfer, cost and damage bearing, owner, settle organization and material group. The
 * settlerelationdetail entry pairs a supplier side (supplier, sale org, warehouse org, warehouse,
 * location) with a demand side that has the same storage fields. Each row then adds the markup
 * rule, a same-legal-entity flag, a push plan for each side and the botp id.
 */
package kd.scmc.iscc.ism.common.consts.config;

/**
 * 实体:结算关联关系配置单据 标识:ism_settlerelations 名称:结算关联关系
 * 
 *
 */
@Deprecated
public interface IsmSettlerelations {
	String P_name = "ism_settlerelations";
	String F_number = "number";
	String F_name = "name";
	String F_status = "status";
	String F_creator = "creator";
	String F_modifier = "modifier";
	String F_enable = "enable";
	String F_createtime = "createtime";
	String F_modifytime = "modifytime";
	String F_masterid = "masterid";
	String F_transitonwer = "transitonwer";// 移交所有权
	String F_costbear = "costbear";// 承担费用
	String F_damagecostbear = "damagecostbear";// 承担损失
	String F_owner = "owner";// 所有权
	String F_settleorg = "settleorg";// 结算主体
	String F_description = "description";// 说明
	String F_materialgroup = "materialgroup";// 物料分组
	String F_tooutgenerateplan = "tooutgenerateplan";// 外围赋值方案
	String E_settlerelationdetail = "settlerelationdetail";
	String EF_supplier = "supplier";// 供应商
	String EF_saleorg = "saleorg";// 销售组织
	String EF_supplierwarehouseorg = "supplierwarehouseorg";// 供应商库存组织
	String EF_supplierwarehouse = "supplierwarehouse";// 供应商仓库
	String EF_supplierlocation = "supplierlocation";// 供应商库位
	String EF_demand = "demand";// 需求方
	String EF_purorg = "purorg";// 采购组织
	String EF_demandwarehouseorg = "demandwarehouseorg";// 需求方库存组织　
	String EF_demandwarehouse = "demandwarehouse";// 需求方仓库
	String EF_demandlocation = "demandlocation";// 需求方库位
	String EF_interorgsettlerule = "interorgsettlerule";// 互认互结加价规则
	String EF_issamecorporate = "issamecorporate";// 是否同法人
	String EF_suppliergenerateplan = "suppliergenerateplan";// 供应商下推计划
	String EF_demandgenerateplan = "demandgenerateplan";// 需求方下推计划
	/**
	 * The inline note ties this key to a layout property, so renaming the string would break that
	 * link.
	 */
	String EF_botpid = "botpid";// 下推配置ID为下推IDKEY布局属性对应 勿删除

}
