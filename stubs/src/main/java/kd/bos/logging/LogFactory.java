// Stand-in for the host platform's LogFactory, written from this project's calls.
package kd.bos.logging;

import java.text.MessageFormat;

public final class LogFactory {
    private LogFactory() {
    }

    public static Log getLog(Class<?> clazz) { return getLog(clazz.getName()); }

    public static Log getLog(String name) { return new StderrLog(name); }

    /** Prints "LEVEL name - message" lines to standard error (info and error). */
    private static final class StderrLog implements Log {
        private final String name;

        StderrLog(String name) {
            this.name = name;
        }

        /** Debug lines are off, as on a host running at info level. */
        @Override
        public void debug(String msg) { }

        @Override
        public void info(String msg) { print("INFO", msg); }

        @Override
        public void info(String format, Object... args) { print("INFO", MessageFormat.format(format, args)); }

        @Override
        public void error(String msg) { print("ERROR", msg); }

        private void print(String level, String msg) { System.err.println(level + " " + name + " - " + msg); }
    }
}
