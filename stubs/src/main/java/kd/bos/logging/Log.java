// Stand-in for the host platform's Log, written from this project's calls.
package kd.bos.logging;

public interface Log {
    void debug(String msg);

    void info(String msg);

    void info(String format, Object... args);

    void error(String msg);
}
