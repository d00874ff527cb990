// Stand-in for the host platform's SourceBillReport, written from this project's calls.
package kd.bos.entity.botp.runtime;

import java.util.ArrayList;
import java.util.List;

public class SourceBillReport {
    private List<String> failMessages = new ArrayList<>();
    private List<SourceRowReport> linkEntityRowReports = new ArrayList<>();

    public List<String> getFailMessages() { return failMessages; }

    public void setFailMessages(List<String> failMessages) {
        this.failMessages = failMessages == null ? new ArrayList<>() : failMessages;
    }

    public List<SourceRowReport> getLinkEntityRowReports() { return linkEntityRowReports; }

    public void setLinkEntityRowReports(List<SourceRowReport> linkEntityRowReports) {
        this.linkEntityRowReports = linkEntityRowReports == null ? new ArrayList<>() : linkEntityRowReports;
    }
}
