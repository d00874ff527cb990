// Stand-in for the host platform's ServiceFactory, written from this project's calls.
package kd.bos.service;

import kd.bos.log.api.ILogService;

public final class ServiceFactory {
    private static final ILogService LOG_SERVICE = new MemoryLogService();

    private ServiceFactory() {
    }

    /** Only ILogService is served: the shared in-memory log of MemoryLogService. */
    public static <T> T getService(Class<T> clazz) {
        if (clazz == ILogService.class) {
            return clazz.cast(LOG_SERVICE);
        }
        throw new IllegalArgumentException("no stand-in service for " + clazz.getName());
    }
}
