// Stand-in for the host platform's SourceRowReport, written from this project's calls.
package kd.bos.entity.botp.runtime;

import java.util.ArrayList;
import java.util.List;

public class SourceRowReport {
    private int entrySeq;
    private List<String> failMessages = new ArrayList<>();

    public int getEntrySeq() { return entrySeq; }

    public void setEntrySeq(int entrySeq) { this.entrySeq = entrySeq; }

    public List<String> getFailMessages() { return failMessages; }

    public void setFailMessages(List<String> failMessages) {
        this.failMessages = failMessages == null ? new ArrayList<>() : failMessages;
    }
}
