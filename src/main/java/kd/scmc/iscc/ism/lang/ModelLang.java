/*
 * Builds the localized messages used by inter-organization settlement: operation labels, status
 * texts, lock and generation failures, and conversion error reports. Most methods return one
 * resource lookup, and some fill its placeholders with String.format. botpPushFail and
 * ctBotpPushFail walk a conversion result's bill and row reports and join their failure texts,
 * using theEntry to prefix each row. billExecuteOperErro maps an operation code through
 * getOperName and reads the trace id from the current RequestContext, so it needs a request
 * context to be present.
 */
package kd.scmc.iscc.ism.lang;

import java.util.List;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.SourceBillReport;
import kd.bos.entity.botp.runtime.SourceRowReport;
import kd.bos.entity.ctbotp.runtime.CtConvertOperationResult;
import kd.bos.entity.ctbotp.runtime.CtReportManager;
import kd.bos.entity.ctbotp.runtime.CtSourceBillReport;
import kd.bos.entity.ctbotp.runtime.CtSourceRowReport;
import kd.bos.fs.util.StringUtils;
import kd.bos.util.ExceptionUtils;

/**
 * Static helpers that return user-facing messages. Each loadKDString call pairs default Chinese
 * text with a resource key under the RESOURCE_PROJECT project, so a locale can replace the text.
 * Changing a key breaks any translation stored under the old key.
 */
public class ModelLang {
	
	/**
	 * Every lookup in this class passes this project name, and each key is resolved within it.
	 */
	private static final String RESOURCE_PROJECT = "scmc-iscc-ism";
	
	/**
	 * Only the six listed codes get a translated label; any other code is returned unchanged, so
	 * "settle" comes back as "settle". A null op throws NullPointerException, because a Java
	 * switch on a null String does that.
	 */
	public static String getOperName(String op) {
		String operation=null;
		switch(op) {
		case "save":
			operation = ResManager.loadKDString("保存","SaveOp",RESOURCE_PROJECT,new Object[0]);
			break;
		case "delete":
			operation = ResManager.loadKDString("删除","DeleteOp",RESOURCE_PROJECT,new Object[0]);
			break;
		case "submit":
			operation = ResManager.loadKDString("提交","SubmitOp",RESOURCE_PROJECT,new Object[0]);
			break;
		case "unsubmit":
			operation = ResManager.loadKDString("撤销","UnSubmitOp",RESOURCE_PROJECT,new Object[0]);
			break;
		case "audit":
			operation = ResManager.loadKDString("审核","AuditOp",RESOURCE_PROJECT,new Object[0]);
			break;
		case "unaudit":
			operation = ResManager.loadKDString("反审核","UnAuditOp",RESOURCE_PROJECT,new Object[0]);
			break;
		default:
			operation = op;
			break;
		}
		return operation;
	}
	/**
	 * Settlement operation labels have their own methods, since getOperName does not map "settle",
	 * "resettle" or "unsettle".
	 */
	public static String settleOp() {
		return ResManager.loadKDString("结算","settleOp",RESOURCE_PROJECT,new Object[0]);
	}
	
	public static String resettleOp() {
		return ResManager.loadKDString("重新结算","resettleOp",RESOURCE_PROJECT,new Object[0]);
	}
	
	public static String unsettleOp() {
		return ResManager.loadKDString("反结算","unsettleOp",RESOURCE_PROJECT,new Object[0]);
	}
	public static String plsSelectConditionDim() {
		return ResManager.loadKDString("请选择条件维度","PlsSelectConditionDim",RESOURCE_PROJECT,new Object[0]);
	}
	
	public static String conditonDimIsEmpty() {
		return ResManager.loadKDString("条件维度为空，请选择条件维度。","ConditonDimIsEmpty",RESOURCE_PROJECT,new Object[0]);
	}
	/**
	 * The default text ends with a colon, so it reads as a prefix to the detail placed after it.
	 */
	public static String generateFail() {
		return ResManager.loadKDString("生成失败：","GenerateFail",RESOURCE_PROJECT,new Object[0]);
	}
	public static String resetRuleFail(){ return ResManager.loadKDString("重置失败：","ResetRuleFail",RESOURCE_PROJECT,new Object[0]);}
	
	public static String generateTypeNotConfig() {
		return ResManager.loadKDString("生成方式未配置，请确认已配置跨租户BOTP或自定义插件。","GenerateTypeNotConfig",RESOURCE_PROJECT,new Object[0]);
	}
	
	/**
	 * This uses the same key, NoMatchedJudgementCfg, as noMatchedJudgementCfg below. Both methods
	 * therefore always return the same text, and one translation serves both.
	 */
	public static String moMatchedJudgementCfg() {
		return ResManager.loadKDString("当前单据没有匹配的判定配置。","NoMatchedJudgementCfg",RESOURCE_PROJECT,new Object[0]);
	}
	public static String billBizLocked() {
		// The thirty-minute figure is fixed text only; no lock timing is computed or checked here.
		return ResManager.loadKDString("当前单据已被锁定，已有任务正在对该单据进行结算处理，请稍后查看。如果30分钟内仍未完成请重新发起。","billBizLocked",RESOURCE_PROJECT,new Object[0]);
	}
	
	/**
	 * The template carries one %s, which is filled with erroInfo. If a translation adds a second
	 * specifier, String.format throws MissingFormatArgumentException; the same rule holds for
	 * every formatted method here.
	 */
	public static String billBizLockFail(String erroInfo) {
		return String.format(ResManager.loadKDString("当前单据加锁失败【%s】，请稍后重试。","billBizLockFail",RESOURCE_PROJECT,new Object[0]),erroInfo);
	}
	public static String alreadyGeneratePartSettleBill() {
		return ResManager.loadKDString("当前源单已经生成部分结算单据，无法继续生成。","AlreadyGeneratePartSettleBill",RESOURCE_PROJECT,new Object[0]);
	}
	public static String alreadyGenerateSettleBill() {
		return ResManager.loadKDString("当前源单已经生成完成结算单据，无法继续生成。","AlreadyGenerateSettleBill",RESOURCE_PROJECT,new Object[0]);
	}

	/**
	 * The message is built in this order: the result's own message, then " text." for each
	 * bill-level failure, then for each row report the theEntry prefix followed by its failures.
	 * For example, with message "X", bill failure "A" and row 2 failure "B", the result is "X A."
	 * plus theEntry(2) plus " B.", which is then wrapped with botpid.
	 */
	public static String botpPushFail(ConvertOperationResult convertResult,String botpid) {
		StringBuilder message= new StringBuilder();
		String convertMessage = convertResult.getMessage();
		if(convertMessage!=null && StringUtils.isNotEmpty(convertMessage)) {
			message.append(convertMessage);
		}
		List<SourceBillReport> reports=convertResult.getBillReports();
		for(SourceBillReport report:reports) {
			List<String> billFailMessage = report.getFailMessages();
			if(billFailMessage!= null && !billFailMessage.isEmpty()) {
				for(String failMessage: billFailMessage) {
					message.append(" ");
					message.append(failMessage);
					message.append('.');
				}
			}
			// The row prefix is appended for every row report, even one whose failure list is
			// empty.
			List<SourceRowReport> rowReports=report.getLinkEntityRowReports();
			for(SourceRowReport rowReport:rowReports) {
				message.append(theEntry(rowReport.getEntrySeq()));
				List<String> billRowMessage = rowReport.getFailMessages();
				for(String failMessage: billRowMessage) {
					message.append(" ");
					message.append(failMessage);
					message.append('.');
				}
			}
		}
		
		// The placeholders are positional (%1$s, %2$s), so a translation may reorder the message
		// and the rule id.
		return String.format(ResManager.loadKDString("%1$s  转换规则ID：【%2$s】","botpPushFail_1",RESOURCE_PROJECT,new Object[0]),message.toString(),botpid);
	}
	
	/**
	 * This follows the same walk as botpPushFail, but for a cross-tenant result. The text starts
	 * with a fixed failure prefix, and the reporter's error is added before the bill reports.
	 */
	public static String ctBotpPushFail(CtConvertOperationResult convertResult,String botpid) {
		StringBuilder message= new StringBuilder(ResManager.loadKDString("调用跨租户BOTP接口生成单据失败：","botpPushFail_2",RESOURCE_PROJECT,new Object[0]));
		String convertMessage = convertResult.getMessage();
		if(convertMessage!=null && StringUtils.isNotEmpty(convertMessage)) {
			message.append(convertMessage);
		}
		CtReportManager reporter = convertResult.getReporter();
		// The reporter's error is appended only when the reporter reports failure and its error
		// text is non-empty.
		if(!reporter.isSuccess() && StringUtils.isNotEmpty(reporter.getErrorMsg())) {
			message.append(reporter.getErrorMsg());
		}
		List<CtSourceBillReport> reports=convertResult.getBillReports();
		for(CtSourceBillReport report:reports) {
			List<String> billFailMessage = report.getFailMessages();
			if(billFailMessage!= null && !billFailMessage.isEmpty()) {
				for(String failMessage: billFailMessage) {
					message.append(" ");
					message.append(failMessage);
					message.append('.');
				}
			}
			List<CtSourceRowReport> rowReports=report.getLinkEntityRowReports();
			for(CtSourceRowReport rowReport:rowReports) {
				message.append(theEntry(rowReport.getEntrySeq()));
				List<String> billRowMessage = rowReport.getFailMessages();
				for(String failMessage: billRowMessage) {
					message.append(" ");
					message.append(failMessage);
					message.append('.');
				}
			}
		}
		
		// It shares the botpPushFail_1 template with botpPushFail, so both reports end in the same
		// rule-id suffix.
		return String.format(ResManager.loadKDString("%1$s  转换规则ID：【%2$s】","botpPushFail_1",RESOURCE_PROJECT,new Object[0]),message.toString(),botpid);
	}
	/**
	 * Arguments are passed as billType, billId, msg to match %1$, %2$ and %3$, even though msg is
	 * the first parameter.
	 */
	public static String apiQueryBillFail(String msg,String billType,Long billId) {
		return String.format(ResManager.loadKDString("调用跨租户接口查询单据【单据实体：%1$s，单据id：%2$s】信息失败：%3$s。","botpPushFail_3",RESOURCE_PROJECT,new Object[0]),billType,billId,msg);
	}
	
	/**
	 * %1s is a plain %s with a minimum width of 1, not a positional index. Arguments fill in
	 * order, and an empty apiUrl prints as a single space.
	 */
	public static String apiCallException(String apiUrl){
		return String.format(ResManager.loadKDString("调用api接口“%1s”异常，具体原因请查看monitor日志。","apiCallFail_0",RESOURCE_PROJECT,new Object[0]),apiUrl);
	}
	
	public static String apiExecuteFail(String apiUrl,String msg){
		return String.format(ResManager.loadKDString("api接口“%1s”执行异常，原因：%2s。","apiCallFail_1",RESOURCE_PROJECT,new Object[0]),apiUrl,msg);
	}

	/**
	 * msg fills the API slot and ids is printed through its toString; for the standard JDK sets
	 * that gives a form like [101, 102].
	 */
	public static String plsDeleteBills(String msg,Set<Long> ids){
		return String.format(ResManager.loadKDString("调用api接口“%1s”删除单据失败，请在目标租户中手动删除数据，数据id：“%2s”。","apiCallFail_2",RESOURCE_PROJECT,new Object[0]),msg,ids);
	}
	
	/**
	 * seq is an Object, so any row-sequence type is accepted and printed through %s; for example,
	 * 3 gives the row-3 prefix.
	 */
	public static String theEntry(Object seq) {
		return String.format(ResManager.loadKDString("分录第%s行：","theEntry",RESOURCE_PROJECT,new Object[0]),seq);
	}
	
	public static String botpConfigFail(String message,String botpid) {
		return String.format(ResManager.loadKDString("%1$s - %2$s BOTP配置错误","botpPushFail",RESOURCE_PROJECT,new Object[0]),message,botpid);
	}
	
	/**
	 * The raw code is translated by getOperName before it is formatted, so "audit" shows its
	 * localized label while unknown codes appear as given.
	 */
	public static String billExecuteOperErro(String operation) {
		String operName = ModelLang.getOperName(operation);
		// RequestContext.get() must return a live context here; the trace id lets the user's
		// report be matched to server logs.
		String traceId = RequestContext.get().getTraceId();
		return String.format(ResManager.loadKDString("执行【%1$s】操作异常，请联系单据相关负责人员。【traceId:%2$s】","BillExecuteFail",RESOURCE_PROJECT,new Object[0]),operName,traceId);
	}
	
	/**
	 * The bill number is passed as "", so the text begins directly with the bracketed operation.
	 * op is inserted as given and is not mapped through getOperName.
	 */
	public static String billExecuteOperUnSuccess(String op,String msg) {
		return ModelLang.billExecuteOperUnSuccess("", op, msg);
	}
	
	public static String billExecuteOperUnSuccess(String billNo,String op,String msg) {
		return String.format(ResManager.loadKDString("%1$s执行【%2$s】操作失败：%3$s" ,"billExecuteOperUnSuccess",RESOURCE_PROJECT,new Object[0]),billNo,op,msg);
	}
	
	public static String operValiInfoIdIsNull(String op,String failInfo) {
		return String.format(ResManager.loadKDString("执行【%1$s】操作错误：%2$s" ,"operValiInfoIdIsNull",RESOURCE_PROJECT,new Object[0]),op,failInfo);
	}
	/**
	 * The whole stack-trace text from ExceptionUtils is embedded, so this message can run to many
	 * lines.
	 */
	public static String pricingFail(Exception e) {
		return String.format(ResManager.loadKDString("组织间结算取价失败：%s", "billPricingFailed", RESOURCE_PROJECT, new Object[0]),
				ExceptionUtils.getExceptionStackTraceMessage(e));
	}
	
	/**
	 * Despite the method name, it reads the GenerateSuccess key.
	 */
	public static String settleSuccess() {
		return ResManager.loadKDString("执行成功。","GenerateSuccess",RESOURCE_PROJECT,new Object[0]);
	}
	
	public static String settleFail() {
		return ResManager.loadKDString("结算失败。","settleFail",RESOURCE_PROJECT,new Object[0]);
	}
	
	public static String noSettle() {
		return ResManager.loadKDString("未结算。","noSettle",RESOURCE_PROJECT,new Object[0]);
	}
	
	public static String partBillGenerateFail() {
		return ResManager.loadKDString("部分单据生成失败，请查看生成明细的失败原因。","partBillGenerateFail",RESOURCE_PROJECT,new Object[0]);
	}
	
	public static String billGenerateFail(String sourceBillNo,String failReason) {
		// The default text ends with a newline, so several of these joined together each take one
		// line.
		return String.format(ResManager.loadKDString("单据【%1$s】生成结算单据失败：【%2$s】\n","BillGenerateFail",RESOURCE_PROJECT,new Object[0]),sourceBillNo,failReason);
	}
	
	public static String hasTrackDownBillCanNotDelete() {
		return ResManager.loadKDString("结算单据含有下游单据，无法删除。请先删除结算单据下游单据后再重试。","HasTrackDownBillCanNotDelete",RESOURCE_PROJECT,new Object[0]);
	}

	public static String hasDAPTrackCanNotDelete() {
		return ResManager.loadKDString("结算单据已生成凭证，无法删除。请先删除结算单据的凭证后再重试。","hasDAPTrackCanNotDelete",RESOURCE_PROJECT,new Object[0]);
	}

	
	public static String noSettleBillUnSettleFail() {
		return ResManager.loadKDString("当前单据没有结算单据，无法进行反结算。","NoSettleBillUnSettleFail",RESOURCE_PROJECT,new Object[0]);
	}
	
	public static String fiCalNotAllowSettleBillDelete(String result) {
		return String.format(ResManager.loadKDString("结算单据经核算校验不允许删除。原因：【%s】","FiCalNotAllowSettleBillDelete",RESOURCE_PROJECT,new Object[0]),result);
	}
	
	public static String deleteSettleBillFail(String failReason) {
		return String.format(ResManager.loadKDString("删除结算单据失败:【%s】","deleteSettleBillFail",RESOURCE_PROJECT,new Object[0]),failReason);
	}
	
	public static String unSettleSuccess() {
		return ResManager.loadKDString("反结算成功。","UnSettleSuccess",RESOURCE_PROJECT,new Object[0]);
	}
	
	public static String preBillExecuteFail() {
		return ResManager.loadKDString("前段路径结算单据执行操作未成功，请重试。","preBillExecuteFail",RESOURCE_PROJECT,new Object[0]);
	}
	
	/**
	 * This overload, with no argument, reads a different key (noSettleBillGenerate3) from the one
	 * below that names the relations.
	 */
	public static String noSettleBillGenerate() {
		return ResManager.loadKDString("当前结算没有单据生成。","noSettleBillGenerate3",RESOURCE_PROJECT,new Object[0]);
	}
	
	/**
	 * relations is printed through %s, so it appears in whatever form its caller's string takes.
	 */
	public static String noSettleBillGenerate(String relations) {
		return String.format(ResManager.loadKDString("当前结算没有单据生成，请检查结算路经 %s 上是否配置虚单生成方案。","noSettleBillGenerate2",RESOURCE_PROJECT,new Object[0]),relations);
	}
	public static String noMatchedJudgementCfg() {
		return ResManager.loadKDString("当前单据没有匹配的判定配置。","NoMatchedJudgementCfg",RESOURCE_PROJECT,new Object[0]);
	}
	
	public static String noMatchedSettleRelation() {
		return ResManager.loadKDString("当前单据没有匹配的结算路径。","NoMatchedSettleRelation",RESOURCE_PROJECT,new Object[0]);
	}
	
	/**
	 * Arguments go to %1$s and %2$s in order. A null billId prints as "null", because %s formats
	 * null that way.
	 */
	public static String billNotExist(String billType,Long billId) {
		return String.format(ResManager.loadKDString("单据类型为：%1$s，id为：%2$s的单据生成后没有查询到，可能已被删除。","botpPushFail_4",RESOURCE_PROJECT,new Object[0]),billType,billId);
	}
	
	public static String existRunningFlowExecution() {
		return ResManager.loadKDString("结算单据存在“正在运行”或“挂起”的流程实例，无法进行反结算处理。请前往“业务流服务”应用中查看结算单据的流程实例运行情况。","existRunningFlowExecution",RESOURCE_PROJECT,new Object[0]);
	}
	
	public static String bizFlowNotRunning() {
		return ResManager.loadKDString("未查询到对应业务流程实例。","bizFlowNotRunning",RESOURCE_PROJECT,new Object[0]);
	}
	
	public static String notNeedSettle() {
		return ResManager.loadKDString("单据上供应方和需求方相同或结算路径为空，无需进行组织间结算。","notNeedSettle",RESOURCE_PROJECT,new Object[0]);
	}

	public static String supAndDem(String supplierNum,String demandNum) {
		return String.format(ResManager.loadKDString("供应方【%1$s】-需求方【%2$s】","supAndDem",RESOURCE_PROJECT,new Object[0]),supplierNum,demandNum);
	}

	public static String relationIsUnenable () {
		// Like matchRelationFail, this text ends with a colon to precede the details that follow
		// it.
		return ResManager.loadKDString("当前单据配置的结算路径被禁用:","relationIsUnenable",RESOURCE_PROJECT,new Object[0]);
	}

	public static String noMatcedDirect() {
		return ResManager.loadKDString("当前单据未配置业务方向，结算路径匹配失败。","noMatcedDirect",RESOURCE_PROJECT,new Object[0]);
	}

	public static String matchRelationFail() {
		return ResManager.loadKDString("当前单据匹配结算路径失败，匹配失败的供需方结算组织信息：","matchRelationFail",RESOURCE_PROJECT,new Object[0]);
	}
	/**
	 * localeValue is inserted as given into the mapping-check hint.
	 */
	public static String notConfigMapping(String localeValue) {
		return String.format(ResManager.loadKDString("请检查 %s 的结算单据映射配置是否配置正确","notConfigMapping",RESOURCE_PROJECT,new Object[0]),localeValue);
	}
}
