/*
 * Collects the string keys of header fields on business bills, so code can read and write fields
 * such as org, supplier, customer, currency and totals through one set of names instead of
 * literals. Several constants hold the same string, so two names can address one field. When
 * adding a key, check whether its string already exists under another name.
 */
package kd.scmc.iscc.ism.common.consts.imconst;

/**
 * 业务单单据头常量
 *
 */
public class SCMCBillConst {
	
	public static final String ID = "id";
	public static final String ORG = "org";
	public static final String DEPT = "dept";
	public static final String BIZDEPT = "bizdept";
	public static final String BILLTYPE = "billtype";
	public static final String BIZTYPE = "biztype";
	public static final String BILLSTATUS = "billstatus";
	public static final String BILLNO = "billno";
	public static final String BIZTIME = "biztime";
	public static final String OPERATORGROUP = "operatorgroup";
	public static final String OPERATOR = "operator";
	public static final String BIZOPERATORGROUP = "bizoperatorgroup";
	public static final String BIZOPERATOR = "bizoperator";
	public static final String BIZUSER = "bizuser";
	
	public static final String SUPPLIER = "supplier";
	public static final String LINKMAN  = "linkman";  //联系人
	public static final String LINKMANPHONE = "linkmanphone";//联系人电话
	/**
	 * The key is "address", not "linkmanaddress". CUS_LINKMANADDRESS holds the same value, so
	 * supplier and customer contact addresses are read through one field key.
	 */
	public static final String LINKMANADDRESS = "address";//联系地址
	public static final String PROVIDERSUPPLIER = "providersupplier";// 劳务提供商
	public static final String PROVIDERLINKMAN = "providerlinkman";// 提供商联系人
	public static final String PROVIDERPHONE = "providerphone";// 提供商联系人电话
	public static final String PROVIDERCONTACTPERSONPOST = "providercontactpersonpost";// 提供商联系人岗位
	public static final String PROVIDERADDRESS = "provideraddress";// 提供商联系地址
	public static final String INVOICESUPPLIER = "invoicesupplier";// 开票单位
	public static final String RECEIVESUPPLIER = "receivesupplier";// 收货单位
	public static final String SETTLETYPE = "settletype";
	public static final String PAYCONDITION = "paycondition";
	public static final String ISTAX = "istax";
	public static final String CURRENCY = "currency";
	public static final String SETTLECURRENCY = "settlecurrency";
	public static final String EXRATETABLE = "exratetable";
	public static final String EXCHANGERATE = "exchangerate";
	
	/**
	 * Per the field comments, TOTALALLAMOUNT is the sum of the other two: for example, an amount
	 * of 100 excluding tax plus 13 tax gives 113.
	 */
	public static final String TOTALTAXAMOUNT = "totaltaxamount";// 发票税额 已开票税额
	public static final String TOTALAMOUNT = "totalamount";// 发票不含税金额 已开票不含税金额
    public static final String TOTALALLAMOUNT = "totalallamount";// 发票价税合计 已开票价税合计
    public static final String CUSTOMER = "customer";// 客户
    /**
     * CUS_LINKMAN and CUS_LINKMANPHONE repeat the values of LINKMAN and LINKMANPHONE, so both
     * names address the same fields.
     */
    public static final String CUS_LINKMAN = "linkman";// 联系人
    public static final String CUS_LINKMANPHONE = "linkmanphone";// 联系电话
    public static final String CUS_LINKMANADDRESS = "address";// 联系地址
    public static final String DELIVERY_WAY = "deliveryway";// 交货方式
    public static final String LOCATION = "location"; // 收货地址
    
    public static final String REC_CUSTOMER = "reccustomer";//收货客户
    /**
     * The receiving contact uses the short key "reclinkman", which does not follow the RECEIVE_
     * prefix of its name.
     */
    public static final String RECEIVE_LINKMAN = "reclinkman";//收货联系人
    public static final String RECEIVE_ADDRESS = "receiveaddress";//收货地址
    
    // 结算客户
    public static final String SETTLE_CUSTOMER = "settlecustomer";//结算客户
    //付款客户
    public static final String PAYING_CUSTOMER = "payingcustomer";//付款客户

    //是否期初单据
    public static final String ISINITBILL = "isinitbill";
    
    public static final String BILLCRETYPE = "billcretype";

}
