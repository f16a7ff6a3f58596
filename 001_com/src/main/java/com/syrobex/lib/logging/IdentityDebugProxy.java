/*
 * Adapts DebugProxy calls onto one Debug, sending each message to the matching Debug method. When
 * an exception is given, error uses Debug's exception printing, and every other level appends the
 * stack trace to the text under a label.
 */
package com.syrobex.lib.logging;

public class IdentityDebugProxy implements DebugProxy {
    private final Debug mDebug;

    public IdentityDebugProxy(Debug debug) {
        mDebug = debug;
    }

    @Override
    public void printError(String msg, Throwable e) {
        if(e == null) {
            mDebug.printError(msg);
        } else {
            mDebug.printException(msg, e);
        }
    }

    @Override
    public void printWarning(String msg, Throwable e) {
        msg = getMessage(msg, "WARNING", e);
        mDebug.printWarning(msg);
    }

    @Override
    public void printDebug(String msg, Throwable e) {
        msg = getMessage(msg, "DEBUG", e);
        mDebug.printDebug(msg);
    }

    @Override
    public void printAlways(String msg, Throwable e) {
        msg = getMessage(msg, "ALWAYS", e);
        mDebug.printAlways(msg);
    }

    @Override
    public void printTrace(String msg, Throwable e) {
        msg = getMessage(msg, "TRACE", e);
        mDebug.printTrace(msg);
    }

    public Debug getDebug() {
        return mDebug;
    }

    @Override
    public void print(String label, String msg, Throwable e) {
        msg = getMessage(msg, label, e);
        mDebug.print(label, msg);
    }

    /**
     * ("x", "WARNING", e) gives "x", then a line "Stack trace from previous (WARNING):", then the
     * trace; a null e returns msg unchanged.
     */
    private static String getMessage(String msg, String label, Throwable e) {
        String result = msg;
        if(e != null) {
            result += "\nStack trace from previous (" + label + "):\n" + Debug.getStackTrace(e);
        }
        return result;
    }
}
