/*
 * Names the report filter fields for viewing source bills and V bills side by side. Each side has
 * filters for bill object, main business org, business type and status, plus a business-time range
 * with from and to keys and a bill from/to pair.
 */
package kd.scmc.iscc.ism.common.consts.report;

public class SrcAndVBillReportConsts {

	public static final String SRC_BILLOBJ_FILTER = "srcbillobjfilter";
	
	public static final String SRC_MAIN_BIZORG_FILTER = "srcmainbizorgfilter";
	
	public static final String SRC_BILL_BIZTYPE_FILTER = "srcbillbiztypefilter";
	
	public static final String SRC_BIZTIME_RANGE = "srcbiztimerange";
	
	public static final String SRC_BIZTIME_FROM = "srcbiztimefrom";
	public static final String SRC_BIZTIME_TO = "srcbiztimeto";
	
	public static final String SRC_BILL_BILLSTATUS_FILTER = "srcbillstatusfilter";
	
	public static final String SRC_BILL_FROM = "srcbillfrom";
	public static final String SRC_BILL_TO = "srcbillto";
	
	
	/**
	 * The value is "vbillobjsfilter", with an s that "srcbillobjfilter" lacks, so the V keys
	 * cannot be derived from the src keys by swapping the prefix.
	 */
	public static final String V_BILLOBJ_FILTER = "vbillobjsfilter";
	
	public static final String V_MAIN_BIZORG_FILTER = "vmainbizorgfilter";
	
	public static final String V_BILL_BIZTYPE_FILTER = "vbillbiztypefilter";
	
	public static final String V_BIZTIME_RANGE = "vbiztimerange";
	
	public static final String V_BIZTIME_FROM = "vbiztimefrom";
	public static final String V_BIZTIME_TO = "vbiztimeto";
	
	public static final String V_BILL_BILLSTATUS_FILTER = "vbillstatusfilter";
	
	public static final String V_BILL_FROM = "vbillfrom";
	public static final String V_BILL_TO = "vbillto";
	
}
