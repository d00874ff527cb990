// Stand-in for the host platform's CollectionUtils, written from this project's calls.
package kd.bos.util;

import java.util.Collection;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> c) { return c == null || c.isEmpty(); }
}
