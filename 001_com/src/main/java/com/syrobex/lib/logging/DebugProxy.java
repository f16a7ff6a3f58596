package com.syrobex.lib.logging;

/**
 * Depending on the application a different Debug like object can be used to handle the logging.
 * This interface is used to log to a specific logging mechanism.
 */
public interface DebugProxy {
    void printError(String msg, Throwable e);
    void printWarning(String msg, Throwable e);
    void printDebug(String msg, Throwable e);
    void printAlways(String msg, Throwable e);
    void printTrace(String msg, Throwable e);
    void print(String label, String msg, Throwable e);
}
