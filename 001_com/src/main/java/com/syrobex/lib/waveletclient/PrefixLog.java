package com.syrobex.lib.waveletclient;

import com.syrobex.lib.logging.Debug;

/**
 * Writes to a debug log with a fixed prefix in front of every message.
 */
public class PrefixLog {

    private final Debug mDebug;
    private final String mPrefix;

    public PrefixLog(Debug debug, String prefix) {
        mDebug = debug;
        mPrefix = prefix;
    }

    public void debug(String message) {
        mDebug.printDebug(mPrefix + " " + message);
    }

    public void trace(String message) {
        mDebug.printTrace(mPrefix + " " + message);
    }

    /** A trace line tagged with the caller's own prefix as well as this log's. */
    public void traceWithUserPrefix(String userPrefix, String message) {
        mDebug.printTrace(userPrefix, mPrefix + " " + message);
    }

    public void error(String message, Throwable cause) {
        mDebug.printException(mPrefix + " " + message, cause);
    }
}
