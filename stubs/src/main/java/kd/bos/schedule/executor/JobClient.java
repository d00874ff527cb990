// Stand-in for the host platform's JobClient, written from this project's calls.
package kd.bos.schedule.executor;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.TypesContainer;
import kd.bos.schedule.api.JobInfo;

/** Runs the job's task in-process, at once, with the job's params. */
public class JobClient {

    public static void dispatch(JobInfo jobInfo) {
        AbstractTask task;
        try {
            task = (AbstractTask) TypesContainer.getOrRegister(jobInfo.getTaskClassname()).newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        task.execute(RequestContext.get(), jobInfo.getParams());
    }
}
