// Stand-in for the host platform's Tracer, written from this project's calls.
package kd.bos.trace;

public final class Tracer {
    private Tracer() {
    }

    /** Returns a span that does nothing when closed. */
    public static TraceSpan create(String type, String name) {
        return () -> {
        };
    }
}
