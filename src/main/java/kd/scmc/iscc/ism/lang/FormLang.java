/*
 * Builds the user-facing prompts, validation errors and result notices for inner settlement
 * screens. Each static method fetches a text through ResManager.loadKDString by resource key and
 * resource project, passing the Chinese literal as the default text. The methods that take an
 * argument then run String.format on the fetched text, so substitution happens after localization.
 * No state is kept, so methods can be called in any order and from any thread.
 */
package kd.scmc.iscc.ism.lang;

import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.scmc.iscc.ism.common.utils.CommonUtils;

/**
 * Holds only static methods, so callers use it without an instance; the resource key and project
 * in each call, not the method name, decide which stored translation is found.
 */
public class FormLang {
	public static String turnToBackRuning() {
		return ResManager.loadKDString("已成功转入后台处理，请稍等片刻再刷新查看执行结果。", "turnToBackRuning",
				"scmc-iscc-ism", new Object[] {});
	}

	public static String releaseLockFinish() {
		return ResManager.loadKDString("解锁完成。", "releaseLockFinish",
				"scmc-iscc-ism", new Object[] {});
	}

	public static String plsSelectTagFieldName() {
		return ResManager.loadKDString("请选择【目标字段名称】",
				"PlsSelectTagFieldName", "scmc-iscc-ism", new Object[] {});
	}

	public static String conditonDimIsEmpty() {
		return ResManager.loadKDString(
				"【目标字段名称】为空，请选择【目标字段名称】。", "ConditonDimIsEmpty_1",
				"scmc-iscc-ism", new Object[] {});
	}

	public static String billFitlerErro(String erroMessage) {
		// Formatting runs on the already localized text, so each translation must keep exactly one
		// %s; a translation with more placeholders than arguments would make String.format throw,
		// while a missing placeholder just drops the error message.
		return String
				.format(ResManager.loadKDString("单据过滤条件设置错误：%s", "billFitlerErro",
						"scmc-iscc-ism", new Object[] {}),
						erroMessage);
	}

	public static String matchConditionErro(String erroMessage) {
		return String
				.format(ResManager.loadKDString("匹配条件条件设置错误：%s",
						"matchConditionErro", "scmc-iscc-ism", new Object[] {}),
						erroMessage);
	}

	/**
	 * The method name and the stored text describe the parenthesis count in opposite terms;
	 * callers pick the message by the text it shows, so keep the key and text together when
	 * changing either.
	 */
	public static String leftMoreErro() {
		return ResManager.loadKDString("‘(’少于‘)’", "leftMoreErro",
				"scmc-iscc-ism", new Object[] {});
	}

	public static String rightMoreErro() {
		return ResManager.loadKDString("‘(’多于‘)’", "rightMoreErro",
				"scmc-iscc-ism", new Object[] {});
	}

	public static String plsSelect(String fieldName) {
		return String.format(
				ResManager.loadKDString("请选择“%s”。", "PlsSelect",
						"scmc-iscc-ism", new Object[] {}),
				fieldName);
	}

	// The displayed row number is one-based
	public static String PlsSelectIndex(String fieldName, int i) {
		// The positional %1$s and %2$s let a translation reorder the row and field; the row
		// argument comes first here, e.g. i = 0 with field "X" fills row 1 and field X.
		return String
				.format(ResManager.loadKDString("请选择第【%1$s】行的【%2$s】。",
						"PlsSelectIndex", "scmc-iscc-ism", new Object[] {}),
						i + 1, fieldName);
	}

	public static String plsSelectExecuteData() {
		return ResManager.loadKDString("请选择要执行的数据。",
				"PlsSelectExecuteData", "scmc-iscc-ism", new Object[] {});
	}

	public static String noSelectLine() {
		return ResManager.loadKDString("没有选中行。", "noSelectLine",
				"scmc-iscc-ism", new Object[] {});
	}

	public static String PlsLineInsertConsts(Collection<Integer> seqs) {
		// The collection is rendered with its own toString, so a standard list holding 2 and 5
		// shows as [2, 5]; a null collection throws before formatting.
		return String.format(
				ResManager.loadKDString("请录入分录第%s行的【常量】",
						"PlsLineInsertConsts", "scmc-iscc-ism", new Object[] {}),
				seqs.toString());
	}

	public static String plsInsertParamInfo() {
		return ResManager.loadKDString("请输入【业务参数信息】。", "plsInsertParamInfo",
				"scmc-iscc-ism", new Object[] {});
	}

	public static String plsInsetConditionOrFormula(List<String> eptEntrySeq) {
		// Unlike PlsLineInsertConsts, the row list is turned into text by CommonUtils.transToStr
		// before formatting, so the two messages can render row numbers differently.
		return String.format(
				ResManager.loadKDString("请填写第%s行的【条件】或【常量】。",
						"plsInsetConditionOrFormula", "scmc-iscc-ism",
						new Object[] {}),
				CommonUtils.transToStr(eptEntrySeq));
	}

	/**
	 * Both overloads share the same sentence but use different keys, because one key can hold only
	 * one text and the row variant needs a %s placeholder.
	 */
	public static String pricingValidateFail() {
		return ResManager.loadKDString("取价失败，当前单据无法生成结算单据。", "pricingValidateFail",
				"scmc-iscc-ism", new Object[] {});
	}

	public static String pricingValidateFail(int rowIndex) {
		// The row index is formatted as passed, with no +1 as in PlsSelectIndex, so callers must
		// already hold the displayed row number.
		return String.format(
				ResManager.loadKDString("“结算检查”第%s行：取价失败，当前单据无法生成结算单据。",
						"IsmFuncPricingValidateEdit_1", "scmc-iscc-ism",
						new Object[] {}),
				rowIndex);
	}

	public static String plsInputBillNo(String seqs) {
		// The rows arrive as a ready string, so any joining or numbering of several rows is the
		// caller's job.
		return String.format(
				ResManager.loadKDString("请填写“结算检查”第%s行.“单据编号”。", "plsInputBillNo",
						"scmc-iscc-ism", new Object[] {}),
				seqs);
	}

	// 该单据不存在结算记录
	public static String billNotExistSettleLog() {
		return ResManager.loadKDString("该单据不存在结算记录，请结算后再查看结算记录。",
				"billNotExistSettleLog", "scmc-iscc-ism", new Object[] {});
	}

	public static String plsSelectField() {
		return ResManager.loadKDString("请选择字段。", "plsSelectField",
				"scmc-iscc-ism", new Object[] {});
	}

	public static String plsSelectField(String localeValue) {
		// Needs its own key, plsSelectField2, since the no-argument overload already owns
		// plsSelectField with a text that has no placeholder.
		return String.format(ResManager.loadKDString("请选择【%s】字段",
				"plsSelectField2", "scmc-iscc-ism", new Object[] {}), localeValue);

	}

	public static String plsSelectData() {
		// Reads a text from the bos-form-mvc project instead of scmc-iscc-ism, so both its key and
		// project must stay as they are for the lookup to find it.
		return ResManager.loadKDString("请选择一行数据。", "AbstractListView_2",
				"bos-form-mvc", new Object[] {});
	}

	// 全部失败
	public static String allFail() {
		return ResManager.loadKDString("全部失败",
				"IsmFuncPricingValidateEdit_2", "scmc-iscc-ism", new Object[] {});
	}

	// 部分失败
	public static String partFail() {
		return ResManager.loadKDString("部分失败",
				"IsmFuncPricingValidateEdit_3", "scmc-iscc-ism", new Object[] {});
	}

	public static String tooMuchData(int count) {
		// The count is shown as given; this method does not cut the data, so the caller must keep
		// the number it shows in step with what it actually displays.
		return String.format(ResManager.loadKDString("选择的数据过多，只展示%s条数据。",
				"IsmFuncPricingValidateEdit_5", "scmc-iscc-ism", new Object[] {}),
				count);
	}

	// 只有全部审核成功、全部保存成功、部分保存成功、结算执行中的单据才允许反结算，请重新选择。
	public static String notAllowUnsettle() {
		// Checking which settle results allow unsettling is left to callers; this method only
		// returns the refusal text.
		return ResManager.loadKDString(
				"只有全部审核成功、全部保存成功、部分保存成功、结算执行中的单据才允许反结算，请重新选择。",
				"IsmFuncPricingValidateEdit_6", "scmc-iscc-ism", new Object[] {});
	}

	// 结算结果为全部审核成功的单据不允许重复结算，请重新选择。
	public static String notAllowSettle() {
		return ResManager.loadKDString(
				"结算结果为全部审核成功的单据不允许重复结算，请重新选择。",
				"IsmFuncPricingValidateEdit_7", "scmc-iscc-ism", new Object[] {});
	}
	
	public static String noQueryData() {
		return ResManager.loadKDString("没有查询到数据...",
				"QueryNoData", "scmc-iscc-ism", new Object[] {});
	}
	
	public static String notGenerateARorAP() {
		return ResManager.loadKDString("当前单据未关联生成【财务应收单】或【财务应付单】。",
				"NotGenerateARorAP", "scmc-iscc-ism", new Object[] {});
	}
	
	public static String notGenerateInnerSettleBill() {
		return ResManager.loadKDString("当前单据未生成内部结算单据。",
				"notGenerateInnerSettleBill", "scmc-iscc-ism", new Object[] {});
	}
	
	public static String noInputOrgInfo() {
		return ResManager.loadKDString("请选择【供应方结算组织】或【需求方结算组织】。",
				"noInputOrgInfo", "scmc-iscc-ism", new Object[] {});
	}
	
	public static String successSettle() {
		return ResManager.loadKDString("结算成功。",
				"SettleSuccess", "scmc-iscc-ism", new Object[] {});
	}
	
	public static String successUnsettle() {
		return ResManager.loadKDString("反结算成功。",
				"UnSettleSuccess", "scmc-iscc-ism", new Object[] {});
	}
	
	public static String failSettle() {
		return ResManager.loadKDString("所选单据中存在 结算 失败情况。",
				"SettleFail2", "scmc-iscc-ism", new Object[] {});
	}
	
	public static String failUnSettle() {
		return ResManager.loadKDString("所选单据中存在 反结算 失败情况。",
				"UnSettleFail", "scmc-iscc-ism", new Object[] {});
	}
	
	public static String botpGenAndBOTPCanNotBeNull(Object seq) {
		// The row is typed Object, so any value can be passed and is shown through its string
		// form, e.g. an Integer 3 prints as 3 and null prints as null.
		return String.format(ResManager.loadKDString("分录第【%s】行的【单据生成处理器】和【BOTP转换规则标识】不能同时为空。",
				"botpGenAndBOTPCanNotBeNull", "scmc-iscc-ism", new Object[] {}),
				seq);
	}
	
	public static String controlNotExist(String codeEditKey) {
		return String.format(ResManager.loadKDString("控件【%s】不存在。",
				"ControlNotExist", "scmc-iscc-ism", new Object[] {}),
				codeEditKey);
	}
	
	public static String curBillNotExist() {
		// Like billNotExist, this reads from the scmc-ism-form project, not scmc-iscc-ism; moving
		// either key to another project would break its lookup.
		return ResManager.loadKDString("数据不存在，请检查单据对象、单据编号。",
				"SettleLogEdit_0", "scmc-ism-form", new Object[] {});
	}
	
	public static String billNotExist(int index) {
		// The index is shown without an offset, matching pricingValidateFail(int) so both row
		// messages for the settlement check count rows the same way.
		return String.format(ResManager.loadKDString("“结算检查”第%s行：数据不存在，请检查单据对象、单据编号。",
				"IsmFuncPricingValidateEdit_0", "scmc-ism-form", new Object[] {}),
				index);
	}
	
	public static String supplierNotAlloEmpty()  {
		return ResManager.loadKDString("供应方结算组织不能为空。",
				"ProcessCenterFormPlugin_0", "scmc-iscc-ism", new Object[] {});
	}
	
	public static String billTypeCaption() {
		return ResManager.loadKDString("单据类型",
				"IsmFuncValidateFromPlugin_0", "scmc-iscc-ism", new Object[] {});
	}
	
	public static String sourceBillObjCaption() {
		return ResManager.loadKDString("源单据对象",
				"SettleGeneratePlanEdit_0", "scmc-iscc-ism", new Object[] {});
	}
	
	public static String scriptTooLong() {
		// Only the notice text comes from here; the cut itself and its length limit live in
		// callers.
		return ResManager.loadKDString("脚本太大，将被截断 ...",
				"KSQLExpPlugin_3", "scmc-iscc-ism", new Object[] {});
	}
	
	public static String targetAndSourceRepeat(Integer lineseq) {
		// A null lineseq is not rejected; String.format prints it as null inside the brackets.
		return String.format(ResManager.loadKDString("第【%s】行的【源单据对象】及【目标单据对象】重复。",
				"TargetAndSourceRepeat", "scmc-iscc-ism", new Object[] {}),
				lineseq);
	}
	
	// 请先选择【正向结算路径】。
	public static String plsSelectPosSettleRelation() {
		return ResManager.loadKDString("请先选择【正向结算路径】。",
				"PlsSelectBuleRelation", "scmc-iscc-ism", new Object[] {});
	}
	
	// 请选择单头的【供应方结算组织】。
	public static String plsSelectHeadSupplier() {
		return ResManager.loadKDString("请选择单头的【供应方结算组织】。",
				"SettleRelationsEdit_0", "scmc-iscc-ism", new Object[] {});
	}
	
	// 请选择单头的【需求方结算组织】。
	public static String plsSelectHeadDemand() {
		return ResManager.loadKDString("请选择单头的【需求方结算组织】。",
				"SettleRelationsEdit_1", "scmc-iscc-ism", new Object[] {});
	}
	
	public static String plsSelectCurrentLine(String key) {
		return String.format(ResManager.loadKDString("请选择当前行【%s】。",
				"PlsSelectCurrentLine", "scmc-iscc-ism", new Object[] {}),
				key);
	}
	
	public static String partHouseOrgEnableLocation() {
		return ResManager.loadKDString("部分仓库已启用库位管理，请选择库位。",
				"PartHouseOrgEnable", "scmc-iscc-ism", new Object[] {});
	}
	
	public static String supplierWareHouseOrgEnableLocation(Integer lineseq) {
		// The trailing newline is part of the resource text, so it survives formatting and each
		// formatted row ends on its own line when callers join several.
		return String.format(ResManager.loadKDString("分录第【%s】行【供应方仓库】已经启用库位管理，请选择供应方库位。\n",
				"SupplierWareHouseOrgEnable", "scmc-iscc-ism", new Object[] {}),
				lineseq);
	}
	
	public static String demandWareHouseOrgEnableLocation(Integer lineseq) {
		// Mirrors the supplier side with its own key, so the two sides can be translated apart
		// while keeping the same row placeholder.
		return String.format(ResManager.loadKDString("分录第【%s】行【需求方仓库】已经启用库位管理，请选择需求方库位。\n",
				"DemandWareHouseOrgEnable", "scmc-iscc-ism", new Object[] {}),
				lineseq);
	}
	
	public static String plsSelectTargetBillObj() {
		return ResManager.loadKDString("请先选择【目标单据对象】。",
				"PlsSelectTargetBillObj", "scmc-iscc-ism", new Object[] {});
	}
	
	public static String plsSelectTargetField() {
		return ResManager.loadKDString("请先选择【目标字段名称】。",
				"PlsSelectTargetField", "scmc-iscc-ism", new Object[] {});
	}
	
	public static String noMatchRelationsWithSupAndDem() {
		// Takes no argument, so the organizations that failed to match are not named in the text
		// and must be shown elsewhere if needed.
		return ResManager
				.loadKDString(
						"没有符合所需供应方结算组织、需求方结算组织的结算路径",
						"NoMatchRelationsWithSupAndDem", "scmc-iscc-ism", new Object[] {});
	}
	
	public static String noMatchSelectField() {
		return ResManager.loadKDString("所选字段类型不满足要求。",
				"SelectFieldNotMatch", "scmc-iscc-ism", new Object[] {});
	}
	
	
	public static String plsSelectCurLineSourceAndTargetBillType() {
		return ResManager.loadKDString("请选择当前行的【源单据对象】及【目标单据对象】。",
				"SettleGeneratePlanEdit_1", "scmc-iscc-ism", new Object[] {});
	}
	
	public static String plsFillSourceAndTargetBill(Integer lineseq) {
		// Same row format as targetAndSourceRepeat, but this one covers empty source and target
		// fields rather than duplicated ones.
		return String.format(ResManager.loadKDString("请填写第【%s】行的源单据对象及目标单据对象。",
				"PlsFillSourceAndTargetBill", "scmc-iscc-ism", new Object[] {}),
				lineseq);
	}
	
	public static String plsSelectBizTimeRange() {
		return ResManager.loadKDString("请先选择【业务日期范围】。",
				"ProcessCenterFormPlugin_2", "scmc-iscc-ism",	new Object[] {});
	}
	
	// 请选择一条单据查看。
	public static String plsSelectOneBillCheck() {
		return ResManager.loadKDString("请选择一条单据查看。", "PlsSelectOneBillCheck",
				"scmc-iscc-ism", new Object[] {});
	}
	
	public static String PlsSelectExcuteData() {
		// Returns the same default text as plsSelectExecuteData but under a separate key, so the
		// two can hold different translations.
		return ResManager.loadKDString("请选择要执行的数据。", "PlsSelectExcuteData",
				"scmc-iscc-ism", new Object[] {});
	}
	
	// 请选择至少一条单据进行结算。
	public static String plsSelectOneBillSettle() {
		return ResManager.loadKDString("请选择至少一条单据进行结算。",
				"PlsSelectOneBillSettle", "scmc-iscc-ism", new Object[] {});
	}
	
	public static String plsSelectOneBillUnSettle() {
		return ResManager.loadKDString("请选择至少一条单据进行反结算。",
				"PlsSelectOneBillUnSettle", "scmc-iscc-ism", new Object[] {});
	}
	
	public static String plsSelectOneNoDeleteAndRecordBill() {
		// Both conditions, not deleted and without a settle record, are stated in the one text;
		// the check itself is done by callers.
		return ResManager.loadKDString("请选择至少一条 未删除 且 不存在结算记录 的虚单进行删除。",
				"PlsSelectOneNoDeleteAndRecordBill", "scmc-iscc-ism", new Object[] {});
	}
	
	public static String plsSelectSupplier() {
		return ResManager.loadKDString("请先选择【供方结算组织】。",
				"PlsSelectSupplier", "scmc-iscc-ism", new Object[] {});
	}
	
	public static String plsSelectTargetBillType() {
		return ResManager.loadKDString("请选择【目标单据对象】。",
				"PlsSelectTargetBillType", "scmc-iscc-ism", new Object[] {});
	}
	
	public static String plsSelectPriceRuleField() {
		// The last of the prompts that ask the user to fill a field first; like the rest it takes
		// no argument and only returns text.
		return ResManager.loadKDString("请先选择【取价规则字段】。",
				"PlsSelectPriceRuleField", "scmc-iscc-ism", new Object[] {});
	}
	
	
}
