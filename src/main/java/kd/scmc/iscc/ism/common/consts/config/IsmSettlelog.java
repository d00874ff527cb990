package kd.scmc.iscc.ism.common.consts.config;

/**
 * 实体:结算日志单据 标识:iscc_ism_settlelog 名称:结算日志
 * 
 *
 */
public interface IsmSettlelog {
	/**
	 * Same entity key as SettleLogConsts.DT, so both key sets must stay aligned.
	 */
	String P_name = "iscc_ism_settlelog";
	String F_sourceid = "sourceid";// 源单ID
	String F_shouldcount = "shouldcount";// 应生成张数
	String F_actualcount = "actualcount";// 实际生成张数
	String F_sourcenum = "sourcenum";// 源单编码　
	String F_createstatus = "createstatus";// 生成状态
	String F_sourcetype = "sourcetype";// 源单类型　
	String F_billfailcause = "billfailcause";// 失败原因
	String F_createdate = "createdate";// 生成时间
	String F_editdate = "editdate";// 失败待修改时间
	/**
	 * EF_ keys are columns of the entryentity rows. SettleLogConsts.getSettleLogInfo qualifies
	 * them with this prefix.
	 */
	String E_entryentity = "entryentity";
	String EF_settlebillid = "settlebillid";// 结算单据ID
	String EF_settlebillno = "settlebillno";// 结算单据编码　
	String EF_iscreat = "iscreat";// 是否生成
	String EF_iswriteoff = "iswriteoff";// 是否核销
	String EF_settledate = "settledate";// 结算日期　
	String EF_iscreatpayment = "iscreatpayment";// 是否生成付款
	String EF_settlerelation = "settlerelation";// 结算关联关系
	String EF_settlepath = "settlepath";// 结算路径　
	String EF_failcause = "failcause";// 失败原因　
	String EF_settlebilltype = "settlebilltype";// 创建单据类型
	String EF_supsettleorg = "supsettleorg";// 供应商结算主体ID
	String EF_oppositeorg = "oppositeorg";// 收货方结算主体ID

}
