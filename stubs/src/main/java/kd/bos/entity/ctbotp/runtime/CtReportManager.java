// Stand-in for the host platform's CtReportManager, written from this project's calls.
package kd.bos.entity.ctbotp.runtime;

public class CtReportManager {
    /** True until a failure is reported. */
    private boolean success = true;
    private String errorMsg;

    public boolean isSuccess() { return success; }

    public void setSuccess(boolean success) { this.success = success; }

    public String getErrorMsg() { return errorMsg; }

    public void setErrorMsg(String errorMsg) { this.errorMsg = errorMsg; }
}
