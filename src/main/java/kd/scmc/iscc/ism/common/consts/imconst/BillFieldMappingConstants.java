/*
 * Names the form and field keys of the bill field mapping object. That object links a source bill
 * and its fields to a target object and its fields, and carries enable, business app and
 * system-initialisation flags.
 */
package kd.scmc.iscc.ism.common.consts.imconst;

/**
 * 单据字段映射
 *
 */
public class BillFieldMappingConstants {

	public static final String FORM_ID = "sbs_billfieldmapping";//单据编码
	
	public static final String TARGET_OBJ = "targetobj";                      //目标单据对象变量
	public static final String SOURCE_BILL = "sourcebill";                    //来源单据变量
	/**
	 * The dotted keys read the name and number of the referenced sourcebill rather than the
	 * reference itself.
	 */
	public static final String SOURCE_BILL_NAME = "sourcebill.name";          //来源单据名称变量 
	public static final String SOURCE_BILL_NUM = "sourcebill.number";         //来源单据编码变量
	public static final String ISENABLE = "isenable";                         //是否启用变量
	public static final String BIZ_APP = "bizapp";                            //所属业务应用变量
	public static final String IS_SYS_INIT = "issysinit";                     //系统初始化变量
	
	/**
	 * The column keys below pair a target field with a source field, and give each one both as a
	 * field and as a field code (colno).
	 */
	public static final String COLS_MAP = "colsmap";                          //字段映射变量
	public static final String TARGET_OBJ_COL = "targetobjcol";               //目标单据字段变量
	public static final String TARGET_OBJ_COLNO = "targetobjcolno";           //目标单据字段编码变量
	public static final String SOURCE_BILL_COL = "sourcebillcol";             //来源单据字段变量
	public static final String SOURCE_BILL_COLNO = "sourcebillcolno";         //来源单据字段编码变量
	
}
