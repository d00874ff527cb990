// Stand-in for the host platform's TraceSpan, written from this project's calls.
package kd.bos.trace;

public interface TraceSpan extends AutoCloseable {
    @Override
    void close();
}
