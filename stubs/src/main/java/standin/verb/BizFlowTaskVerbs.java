// Stand-in engine: the runner's verb for the business-flow task (the host's job scheduler).
package standin.verb;

import java.util.HashMap;
import java.util.Map;

import kd.bos.exception.KDException;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.executor.JobClient;
import kd.scmc.iscc.ism.business.helper.JobHelper;
import kd.scmc.iscc.ism.task.ExecuteBizFlowTask;

public final class BizFlowTaskVerbs {

    private BizFlowTaskVerbs() {
    }

    /**
     * task &lt;entityType&gt; &lt;id&gt; &lt;bizFlowKey&gt; [paramsJson]: runs the business-flow task with
     * these job params, as the scheduler runs the preset job, and prints whether it completed or
     * the message it failed with.
     */
    public static void task(String entityType, String id, String bizFlowKey, String paramsJson) {
        Map<String, Object> params = new HashMap<>();
        params.put("entityType", entityType);
        params.put("id", id);
        params.put("bizFlowKey", bizFlowKey);
        if (paramsJson != null) {
            params.put("params", paramsJson);
        }
        JobInfo job = JobHelper.getJobInfo(ExecuteBizFlowTask.class, null);
        job.setParams(params);
        try {
            JobClient.dispatch(job);
            System.out.println("task " + job.getId() + " " + job.getTaskClassname() + ": completed");
        } catch (KDException e) {
            System.out.println("task " + job.getId() + " " + job.getTaskClassname() + ": failed: " + e.getMessage());
        }
    }
}
