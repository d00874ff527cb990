package kd.scmc.iscc.ism.common.consts.config;

/**
* 实体:互认互结结算单据表 标识:ism_interorgsettleform 名称:互认互结结算表单
* 
*
*/
public interface IsmInterorgsettleform{
  String P_name = "ism_interorgsettleform";
  String F_settlescheme = "settlescheme";//结算方案　
  String F_cashtype = "cashtype";//币别　
  /**
   * The date range is stored as two keys that share the daterange prefix, one for each bound.
   */
  String F_daterange_startdate = "daterange_startdate";//开始日期
  String F_daterange_enddate = "daterange_enddate";//结束日期
  String F_materialto = "materialto";//应收物料
  String F_materialtype = "materialtype";//物料属性
  String E_entryentity = "entryentity";
  String EF_bizdate = "bizdate";//业务日期
  String EF_billno = "billno";//单据号　
  String EF_count = "count";//数量　
  String EF_price = "price";//单价　
  String EF_taxprice = "taxprice";//含税单价　
  String EF_taxrate = "taxrate";//税率
  String EF_disrate = "disrate";//折扣率
  String EF_amount = "amount";//金额　
  String EF_taxamount = "taxamount";//税额　
  String EF_disamount = "disamount";//折扣额　
  String EF_taxpricetotal = "taxpricetotal";//价税合计　
  String EF_currencysettle = "currencysettle";//原币　
  String EF_billtype = "billtype";//交易类型
  String EF_biztype = "biztype";//业务类型　
  String EF_billnum = "billnum";//数量　
  String EF_balanceorg = "balanceorg";//结算组织
  String EF_oppositeorg = "oppositeorg";//收货方
  String EF_billid = "billid";//内码　
  String EF_material = "material";//物料　
  String EF_srcbillnumber = "srcbillnumber";//源单编码　
  String EF_createtime = "createtime";//交易时间　
  /**
   * MF_ keys are header query fields. EF_ keys are columns of the E_entryentity rows.
   */
  String MF_materialfrom_q = "materialfrom_q";//供方物料
  String MF_balanceorg_q = "balanceorg_q";//结算组织q
  String MF_oppositeorg_q = "oppositeorg_q";//收货方
}
