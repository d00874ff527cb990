// Stand-in for the host platform's ResManager, written from this project's calls.
package kd.bos.dataentity.resource;

public final class ResManager {
    private ResManager() {
    }

    /** Returns the given text: the stand-in has no translations. */
    public static String loadKDString(String description, String resourceId, String systemType, Object... args) {
        return description;
    }
}
