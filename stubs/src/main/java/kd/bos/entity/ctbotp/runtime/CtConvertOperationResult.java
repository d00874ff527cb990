// Stand-in for the host platform's CtConvertOperationResult, written from this project's calls.
package kd.bos.entity.ctbotp.runtime;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CtConvertOperationResult {
    private boolean success;
    private String message;
    private CtReportManager reporter = new CtReportManager();
    private List<CtSourceBillReport> billReports = new ArrayList<>();
    private Set<Long> targetBillIds = new LinkedHashSet<>();

    public boolean isSuccess() { return success; }

    public void setSuccess(boolean success) { this.success = success; }

    public String getMessage() { return message; }

    public void setMessage(String message) { this.message = message; }

    public CtReportManager getReporter() { return reporter; }

    public void setReporter(CtReportManager reporter) {
        this.reporter = reporter == null ? new CtReportManager() : reporter;
    }

    public List<CtSourceBillReport> getBillReports() { return billReports; }

    public void setBillReports(List<CtSourceBillReport> billReports) {
        this.billReports = billReports == null ? new ArrayList<>() : billReports;
    }

    public Set<Long> getTargetBillIds() { return targetBillIds; }

    public void setTargetBillIds(Set<Long> targetBillIds) {
        this.targetBillIds = targetBillIds == null ? new LinkedHashSet<>() : targetBillIds;
    }
}
