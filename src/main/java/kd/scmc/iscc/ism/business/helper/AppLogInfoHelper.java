/*
 * Builds operation log records and writes them in one batch through the platform log service. The
 * buildAppLogInfo overloads chain from most arguments to fewest. The five-argument form adds the
 * bill primary key and entity type. The three-argument form prefixes the description with the bill
 * number through CommonLang when the number is non-empty, and then records that number. The
 * two-argument form fills in the time, operation name, description and application id, plus the
 * current user, client and account from RequestContext.
 */
package kd.scmc.iscc.ism.business.helper;

import java.util.Date;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.log.api.AppLogInfo;
import kd.bos.log.api.ILogService;
import kd.bos.service.ServiceFactory;
import kd.scmc.iscc.ism.lang.CommonLang;

public class AppLogInfoHelper {

	/**++++++++++++++++++++++++++ 操作日志 ＋＋＋＋＋＋＋＋＋＋＋＋＋＋＋ **/

	/***++++++++++ 生成与写入日志  +======================================**/
	/**
	 * 批量写入日志
	 * @param appLogs 日志信息
	 */
	public static  final void batchOperLog(List<AppLogInfo> appLogs){
		ILogService logService = ServiceFactory.getService(ILogService.class);
		logService.addBatchLog(appLogs);
	}

	public static AppLogInfo buildAppLogInfo(String opName,String billNo,Long pkValue, String entityType){
		// The operation name also serves as the description.
		return buildAppLogInfo(opName,opName,billNo,pkValue,entityType);
	}

	public static AppLogInfo buildAppLogInfo(String opName,String description,String billNo,Long pkValue, String entityType){
		AppLogInfo logInfo = buildAppLogInfo(opName,description,billNo);
		// pkValue must be non-null, because toString is called on it.
		logInfo.setModifyBillID(pkValue.toString());
		logInfo.setBizObjID(entityType);
		return logInfo;
	}

	public  final static AppLogInfo  buildAppLogInfo(String opName,String description,String billno){
		if(StringUtils.isNotEmpty(billno)) {
			description = CommonLang.billRecordDescription(billno,description);
		}
		AppLogInfo logInfo = buildAppLogInfo(opName,description);
		logInfo.setModifyBillNo(billno);
		return logInfo;
	}

	public final static AppLogInfo buildAppLogInfo(String opName,String description){
		Date curDate = new Date();
		AppLogInfo logInfo = new AppLogInfo();
		logInfo.setBizAppID("057C+RJ/1S7U");//appkey
		//记录开始前取现在时间为记录时间
		logInfo.setOpTime(curDate);
		logInfo.setOpName(opName);//操作动作 如：新增 修改 审核 删除
		logInfo.setOpDescription(description);  //操作描述
		//补充用户、租户、客户端信息
		RequestContext requestContext = RequestContext.get();
		// RequestContext.get() supplies the current request's user, client and account, so the
		// record reflects the calling thread.
		logInfo.setUserID(requestContext.getCurrUserId());
		logInfo.setClientIP(requestContext.getClient());
		logInfo.setAccountId(requestContext.getAccountId());
		return logInfo;
	}

}
