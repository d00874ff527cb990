/*
 * Names the parameters passed between a source bill and its V bill, the check-log and view-mode
 * flags, and the fields that record each source/V pair with its status.
 */
package kd.scmc.iscc.ism.common.consts.popup;

public class VBillInfoConsts {
    public static final String PARAM_SRC_BILLID = "srcbillid";
    public static final String PARAM_SRC_BILLTYPE = "srcbilltype";
    public static final String PARAM_SRC_BILLNO = "srcbillno";
    public static final String PARAM_V_BILLID = "vbillid";
    public static final String PARAM_V_BILLTYPE = "vbilltype";
    public static final String PARAM_V_BILLNO = "vbillno";
    public static final String CPARAM_IS_CHECKLOG = "ischecklog";
    public static final String CPARAM_IS_VIEW_MODE = "isviewmode";
	
	/**
	 * The E_ keys reuse the same strings as the PARAM_ keys for ids and numbers ("srcbillid",
	 * "vbillno"), so one string names both the parameter and the field.
	 */
	public static final String E_SRC_BILL_ID = "srcbillid";
	public static final String E_SRC_BILL_NO = "srcbillno";
	public static final String E_SRC_BILL_OBJ = "srcbillobj";
	public static final String E_SRC_BILL_STATUS = "srcbillstatus";
	public static final String E_V_BILL_ID = "vbillid";
	public static final String E_V_BILL_NO = "vbillno";
	public static final String E_V_BILL_OBJ = "vbillobj";
	public static final String E_V_BILL_STATUS = "vbillstatus";
	public static final String E_RECORD = "record";
	
	
}
