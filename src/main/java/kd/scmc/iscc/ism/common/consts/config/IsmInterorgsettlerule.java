/*
 * Holds field keys of the markup rule bill ism_interorgsettlerule. Header fields come first. Entry
 * fields give the business type and the material group or material, the sources of settle price,
 * tax and currency, and a markup as a percentage, a fixed amount or a custom price plugin.
 */
package kd.scmc.iscc.ism.common.consts.config;

/**
* 实体:互认互结加价规则单据 标识:ism_interorgsettlerule 名称:互认互结加价规则
* 
*
*/
public interface IsmInterorgsettlerule{
  String P_name = "ism_interorgsettlerule";
  String F_number = "number";
  String F_name = "name";
  String F_status = "status";
  String F_creator = "creator";
  String F_modifier = "modifier";
  String F_enable = "enable";
  String F_createtime = "createtime";
  String F_modifytime = "modifytime";
  String F_masterid = "masterid";
  String F_depict = "depict";//描述
  String F_effectivedate = "effectivedate";//开始生效日期　
  String E_entryentity = "entryentity";
  String EF_biztype = "biztype";//业务类型
  String EF_materialgroup = "materialgroup";//物料组　
  String EF_material = "material";//物料　
  String EF_settlesource = "settlesource";//结算价来源
  String EF_taxsource = "taxsource";//结算价税来源
  String EF_currencysource = "currencysource";//结算价币别来源
  String EF_addnratio = "addnratio";//加价比例（%）　
  String EF_custompriceplugin = "custompriceplugin";//自定义价格插件　
  String EF_addnfixedprice = "addnfixedprice";//加价固定金额　
  String EF_pricelevel = "pricelevel";//价格政策级别
  String EF_accountsys = "accountsys";//核算体系
  String SETTLE_PRICE = "settleprice";//结算参考价
  /**
   * The settle price source codes run from "1" to "5": supplier organization price policy,
   * tax-included price of the matching order, supplier purchase price, supplier cost price and
   * custom price plugin.
   */
  String SETTLEORG_PRICE_POLICY = "1";//供方组织价格政策
  String CORRESPOND_ORDER = "2";//对应订单含税价
  String SETTLEORG_PUR = "3";//供方组织采购价
  String SETTLEORG_COST = "4";//供应组织成本价
  String CUSTOM_PULGIN = "5";//自定义价格插件
}
