/*
 * Builds localized prompts and validation messages for the virtual-bill check report from the
 * scmc-iscc-ism resource project. Some messages are filled with display names taken from form
 * fields or entity metadata.
 */
package kd.scmc.iscc.ism.lang;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.BillEntityType;
import kd.bos.form.field.FieldEdit;
import kd.scmc.iscc.ism.common.utils.CommonUtils;

/**
 * 虚单校验国际化类
 * 
 */
public class ReportLang {

	/**
	 * 【%s】不能为空。
	 */
	public static String propertyNotEmpty(FieldEdit control) {
		// Both control and its property are dereferenced to get the display name that fills %s, so
		// neither may be null.
		return String.format(ResManager.loadKDString("【%s】不能为空。","propertyNotEmpty","scmc-iscc-ism",new Object[0]), 
				control.getProperty().getDisplayName());
	}
	
	/**
	 * 请选择 “源单存在” 为 “否” 的数据进行处理 “手工删除虚单”。
	 * 
	 */
	public static String srcbillNotExistToDeal() {
		return ResManager.loadKDString("请选择 “源单存在” 为 “否” 的数据进行处理 “手工删除虚单”。", "srcbillNotExistToDeal", "scmc-iscc-ism", new Object[0]);
	}
	/**
	 * 没有符合条件的数据。
	 */
	public static String noReportData() {
		return ResManager.loadKDString("没有符合条件的数据。", "noReportData", "scmc-iscc-ism", new Object[0]);
	}
	/**
	 * 删除选中的虚单后将无法恢复，确定要删除吗？
	 */
	public static String vbillDeleteCheck() {
		return ResManager.loadKDString("删除选中的虚单后将无法恢复，确定要删除吗？", "vbillDeleteCheck", "scmc-iscc-ism", new Object[0]);
	}
	
	/**
	 * "%1$s"的结算单据映射配置未配置%2$s的字段映射
	 */
	public static String noConfigBillFieldMapping(BillEntityType billEntityType,
			List<IDataEntityProperty> modelProps) {
		// A LinkedHashSet keeps the first-seen order of properties and drops repeated display
		// names; properties named A, B, A give the entries "A" and "B", in that order.
		Set<String> propNames = new LinkedHashSet<>(16);
		for (IDataEntityProperty property : modelProps) {
			// Each name is wrapped in double quotes before joining, so every property stands out
			// separately in the message.
			propNames.add(String.format("\"%s\"", property.getDisplayName().getLocaleValue()));
		}
		
		// The positional placeholders take the bill's localized display name as %1$s and the
		// joined, quoted property names as %2$s.
		return String.format(ResManager.loadKDString("\"%1$s\"的结算单据映射配置未配置%2$s的字段映射", "noConfigBillFieldMapping", "scmc-iscc-ism", new Object[0]), 
				billEntityType.getDisplayName().getLocaleValue(), CommonUtils.transToStr(propNames));
	}

}
