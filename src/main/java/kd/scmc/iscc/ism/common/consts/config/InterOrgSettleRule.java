package kd.scmc.iscc.ism.common.consts.config;

/**
 * <p>
 * <strong>互认互结加价规则</strong>
 * </p>
 **/
public class InterOrgSettleRule {

	/**
	 * 编码
	 */
	public static final String NUMBER = "number";
	/**
	 * 名称
	 */
	public static final String NAME = "name";
	/**
	 * 日期范围天数
	 */
	public static final String DAYS = "days";
	/**
	 * 状态
	 */
	public static final String STATUS = "status";
	/**
	 * 创建人
	 */
	public static final String CREATOR = "creator";
	/**
	 * 启用
	 */
	public static final String ENABLE = "enable";
	/**
	 * 主数据ID fld
	 */
	public static final String MASTERID = "masterid";
	/**
	 * 描述
	 */
	public static final String DEPICT = "depict";
	/**
	 * 开始生效日期
	 */
	public static final String START_EFFECTIVE_DATE = "starteffectivedate";
	/**
	 * 结束生效日期
	 */
	public static final String END_EFFECTIVE_DATE = "endeffectivedate";
	/**
	 * 序号
	 */
	public static final String SEQ = "seq";
	/**
	 * 业务类型
	 */
	public static final String BIZTYPE = "biztype";
	/**
	 * 物料组
	 */
	public static final String MATERIALGROUP = "materialgroup";
	/**
	 * 物料
	 */
	public static final String MATERIAL = "material";
	/**
	 * 结算价来源
	 */
	public static final String SETTLESOURCE = "settlesource";
	/**
	 * 结算价税来源
	 */
	public static final String TAXSOURCE = "taxsource";
	/**
	 * 结算价币别来源
	 */
	public static final String CURRENCYSOURCE = "currencysource";
	/**
	 * 加价比例（%）
	 */
	public static final String ADDNRATIO = "addnratio";
	/**
	 * 加价固定金额
	 */
	public static final String ADDNFIXEDPRICE = "addnfixedprice";
	/**
	 * 自定义价格插件
	 */
	public static final String CUSTOMPRICEPLUGIN = "custompriceplugin";
	/**
	 * 单价
	 */
	public static final String PRICE = "price";
	/**
	 * 价格政策级别
	 */
	public static final String PRICELEVEL = "pricelevel";
	/**
	 * 核算方式
	 */
	public static final String ACCOUNTTYPE = "accounttype";
	/**
	 * 核算体系
	 */
	public static final String ACCOUNTSYS = "accountsys";
	/**
	 * 税率
	 */
	public static final String TAXRATE = "taxrate";
	/**
	 * 价格方案
	 */
	public static final String PRICESCHEME = "pricescheme";
	/**
	 * 需求方
	 */
	public static final String DEMAND = "demand";
	/**
	 * 供应方
	 */
	public static final String SUPPLIER = "supplier";

}
