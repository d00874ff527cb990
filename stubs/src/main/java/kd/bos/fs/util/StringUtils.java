// Stand-in for the host platform's StringUtils, written from this project's calls.
package kd.bos.fs.util;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isNotEmpty(String s) { return s != null && !s.isEmpty(); }
}
