// Stand-in for the host platform's StringUtils, written from this project's calls.
package kd.bos.config.client.util;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String s) { return s == null || s.isEmpty(); }

    public static boolean isNotEmpty(String s) { return !isEmpty(s); }
}
