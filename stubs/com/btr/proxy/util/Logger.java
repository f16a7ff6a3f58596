// Stand-in for proxy-vole's Logger (com.btr.proxy.util), which is not served by a registry: the
// static log entry point of the proxy search, handing messages to the installed back end.
package com.btr.proxy.util;

public final class Logger {

    public enum LogLevel {
        ERROR, WARNING, INFO, TRACE, DEBUG
    }

    /**
     * Receives the proxy search's log messages.
     */
    public interface LogBackEnd {
        boolean isLogginEnabled(LogLevel level);

        void log(Class clazz, LogLevel level, String message, Object... arguments);
    }

    private static volatile LogBackEnd backend;

    private Logger() {
    }

    public static void setBackend(LogBackEnd backEnd) {
        backend = backEnd;
    }

    /**
     * Passes the message to the back end, if one is installed and takes that level.
     */
    public static void log(Class clazz, LogLevel level, String message, Object... arguments) {
        LogBackEnd current = backend;
        if (current != null && current.isLogginEnabled(level)) {
            current.log(clazz, level, message, arguments);
        }
    }
}
