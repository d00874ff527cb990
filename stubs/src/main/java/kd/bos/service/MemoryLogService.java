// Part of the stand-in for the host platform's ServiceFactory (the in-memory ILogService it serves), written from this project's calls.
package kd.bos.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.log.api.AppLogInfo;
import kd.bos.log.api.ILogService;

public final class MemoryLogService implements ILogService {
    private static final List<AppLogInfo> ENTRIES = Collections.synchronizedList(new ArrayList<>());

    MemoryLogService() {
    }

    @Override
    public void addBatchLog(List<AppLogInfo> logs) {
        if (logs != null) {
            ENTRIES.addAll(logs);
        }
    }

    /** Every log entry written so far (live list; tests may clear it). */
    public static List<AppLogInfo> entries() { return ENTRIES; }
}
