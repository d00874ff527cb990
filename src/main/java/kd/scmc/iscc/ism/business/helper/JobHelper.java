/*
 * Builds scheduler JobInfo objects run as the current request's user: one for a predefined task
 * definition, one for a real-time job of the ism app run with the current org and language, and
 * one that picks preset job and task-definition ids by task class name.
 */
package kd.scmc.iscc.ism.business.helper;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.lang.Lang;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.JobType;

public class JobHelper {
	
	/**
	 * Sets only the running user, params, job id and task definition id; job type, app, org and
	 * language are left unset.
	 */
	public static JobInfo buildJobInfo(String jobId, String taskDefineId, Map<String, Object> jobParams) {
		JobInfo job = new JobInfo();
		job.setRunByUserId(RequestContext.get().getCurrUserId());
		job.setParams(jobParams);
		job.setId(jobId);
		job.setTaskDefineId(taskDefineId);
		return job;
	} 
	
	/**
	 * <pre>
	 * 构建作业信息。
	 * 1. 执行时，使用立即启动作业；
	 * 2. 作业参数：主要存放在参数中;
	 * 3. 默认以本语言执行作业；
	 * 4. 以当前组织（公司）执行作业；
	 * </pre>
	 */
	public static JobInfo buildJobInfo(String jobId, String className, String jobName,
			Map<String, Object> params) {
		JobInfo jobInfo = new JobInfo();
		jobInfo.setId(jobId);
		jobInfo.setAppId("ism");
		jobInfo.setName(jobName);
		jobInfo.setJobType(JobType.REALTIME);
		jobInfo.setRunByUserId(RequestContext.get().getCurrUserId());
		jobInfo.setRunByOrgId(RequestContext.get().getOrgId());
		jobInfo.setRunByLang(Lang.get());
		jobInfo.setTaskClassname(className);
		jobInfo.setParams(params);
		return jobInfo;
	}
	
	/***
	 * 自定义定时任务设置jobinfo
	 * @param taskClass 任务类
	 * @param defaultJobName 未预置作业时使用的作业名称
	 */
	public static JobInfo getJobInfo(Class<?> taskClass,String defaultJobName) {
		JobInfo job = new JobInfo();
		String taskName = taskClass.getName();
		// Three known task classes get fixed job and task-definition ids; any other class gets no
		// id and is named by defaultJobName, or by its simple class name when that is empty.
		switch (taskName) {
		case "kd.scmc.iscc.ism.task.ExecuteBizFlowTask":
			job.setId("1302763783764290560");
			job.setTaskDefineId("1312439501121019904");
			break;
		case "kd.scmc.iscc.ism.task.InnerSettleTask":
			job.setId("1401455348736416768");
			job.setTaskDefineId("1194916813344012288");
			break;
		case "kd.scmc.iscc.ism.task.InnerUnSettleTask":
			job.setId("1194911889533106177");
			job.setTaskDefineId("1194913040928274432");
			break;
		default:
			if(StringUtils.isEmpty(defaultJobName)) {
				job.setName(taskClass.getSimpleName());
			}else {
				job.setName(defaultJobName);
			}
			break;
		}
		// Set in every case, after the switch.
		job.setTaskClassname(taskName);
		return job;
	}
}
