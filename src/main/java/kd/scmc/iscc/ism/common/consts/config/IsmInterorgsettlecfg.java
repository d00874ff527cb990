/*
 * Holds field keys for the settle processing configuration ism_interorgsettlecfg. The settlement
 * organization, owner organization and settle relation each have an id key and a matching name
 * key, and the bill filter is kept as a JSON string.
 */
package kd.scmc.iscc.ism.common.consts.config;

/**
* 实体:互认互结结算处理配置单据 标识:ism_interorgsettlecfg 名称:结算处理配置
* 
*
*/
public interface IsmInterorgsettlecfg{
  String P_name = "ism_interorgsettlecfg";
  String F_number = "number";
  String F_bill = "bill";//单据
  String F_balanceorgname = "balanceorgname";//结算组织名称
  String F_balanceorg = "balanceorg";//结算组织　
  String F_ownerorgname = "ownerorgname";//货主组织名称
  String F_ownerorg = "ownerorg";//货主组织　
  String F_name = "name";
  String F_billfilterstr = "billfilterstr";//单据过滤条件json字符串
  String F_settlerelationname = "settlerelationname";//关联关系名称
  String F_settlerelation = "settlerelation";//关联关系　
}
