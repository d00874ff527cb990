/*
 * Holds field keys for the settle plan ism_settleplan: standard header fields, the pricing time
 * point, bill generation, description and default flag. The settlebillrange entry has one listed
 * column, the bill type.
 */
package kd.scmc.iscc.ism.common.consts.config;

/**
 * 实体:结算方案单据 标识:ism_settleplan 名称:结算计划
 * 
 *
 */
public interface IsmSettleplan {
	String P_name = "ism_settleplan";
	String F_number = "number";
	String F_name = "name";
	String F_status = "status";
	String F_creator = "creator";
	String F_modifier = "modifier";
	String F_enable = "enable";
	String F_createtime = "createtime";
	String F_modifytime = "modifytime";
	String F_masterid = "masterid";
	String F_settlepricingtimepoint = "settlepricingtimepoint";// 结算定价时点　
	String F_billgenerate = "billgenerate";// 单据生成
	String F_description = "description";// 说明
	String F_isdefault = "isdefault";// 是否默认
	String E_settlebillrange = "settlebillrange";
	String EF_billtype = "billtype";// 单据类型

}
