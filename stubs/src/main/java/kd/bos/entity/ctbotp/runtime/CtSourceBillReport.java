// Stand-in for the host platform's CtSourceBillReport, written from this project's calls.
package kd.bos.entity.ctbotp.runtime;

import java.util.ArrayList;
import java.util.List;

public class CtSourceBillReport {
    private List<String> failMessages = new ArrayList<>();
    private List<CtSourceRowReport> linkEntityRowReports = new ArrayList<>();

    public List<String> getFailMessages() { return failMessages; }

    public void setFailMessages(List<String> failMessages) {
        this.failMessages = failMessages == null ? new ArrayList<>() : failMessages;
    }

    public List<CtSourceRowReport> getLinkEntityRowReports() { return linkEntityRowReports; }

    public void setLinkEntityRowReports(List<CtSourceRowReport> linkEntityRowReports) {
        this.linkEntityRowReports = linkEntityRowReports == null ? new ArrayList<>() : linkEntityRowReports;
    }
}
