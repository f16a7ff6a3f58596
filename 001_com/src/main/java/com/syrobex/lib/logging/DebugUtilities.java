/*
 * Offers static shortcuts that look up the current Debug through DebugManager.getDefault on every
 * call and forward the message to it, so a thread-local default set later is picked up. The
 * varargs overloads build the text with String.format, so they take % placeholders rather than
 * indexed ones. Instrumentor pairs a stopwatch with the thread that created it and prints elapsed
 * time beside a message.
 */
package com.syrobex.lib.logging;

import TimeUtilities.StopWatch;

import com.google.common.base.Preconditions;

/** Syntactic sugar for using the DebugManager.
 */
public class DebugUtilities {

    public static void printAlways(String msg) {
        DebugManager.getDefault().printAlways(msg);
    }

    public static boolean printTrace(String msg) {
        return DebugManager.getDefault().printTrace(msg);
    }

    /**
     * printTrace("%d items", 3) prints "3 items"; the formatting runs before the call, even when
     * trace output is off.
     */
    public static boolean printTrace(String format, Object... args) {
        return DebugManager.getDefault().printTrace(String.format(format, args));
    }

    public static boolean printWarning(String msg) {
        return DebugManager.getDefault().printWarning(msg);
    }

    public static boolean printWarning(String format, Object... args) {
        return DebugManager.getDefault().printWarning(String.format(format, args));
    }

    public static boolean printDebug(String msg) {
        return DebugManager.getDefault().printDebug(msg);
    }

    public static void printDebug(String format, Object... args) {
        DebugManager.getDefault().printDebug(String.format(format, args));
    }

    public static void printException(String msg, Throwable e) {
        DebugManager.getDefault().printException(msg, e);
    }

    public static void printException(Throwable e, String format, Object... args) {
        DebugManager.getDefault().printException(String.format(format, args), e);
    }

    public static boolean printError(String msg) {
        return DebugManager.getDefault().printError(msg);
    }

    public static void printError(String format, Object... args) {
        DebugManager.getDefault().printError(String.format(format, args));
    }

    public static boolean canPrintDebug() {
        return DebugManager.getDefault().canPrintDebug();
    }

    /**
     * The given Debug stays unchanged. A new one is returned with the same file and keys, named
     * e.g. Net_Loader for component Net and a parent of class Loader.
     */
    public static Debug getDebugWithCustomizedComponent(Debug debug, Object parent) {
        String customizedComponentName = debug.getComponentName() + '_'
                + parent.getClass().getSimpleName();
        return new Debug(customizedComponentName, debug.getFilename(), debug.getAcceptedKeys());
    }

    /**
     * Renames the given Debug in place and returns the old name, so the caller can restore it with
     * setComponentName.
     */
    public static String customizeComponent(Debug debug, Object parent) {
        String previousComponentName = debug.getComponentName();
        String customizedComponentName = debug.getComponentName() + '_'
                + parent.getClass().getSimpleName();
        debug.setComponentName(customizedComponentName);
        return previousComponentName;
    }

    /**
     * Timing starts at construction. The print and reset methods throw IllegalStateException from
     * Preconditions when used from another thread, while getElapsedTimeMs has no such check.
     */
    public static class Instrumentor {
        private final Thread mCurrentThread = Thread.currentThread();
        private StopWatch mStopwatch = new StopWatch().start();

        public void printTimingDebugAndReset(String msg) {
            printTimingDebug(msg);
            resetTime();
        }

        public void printTimingTraceAndReset(String msg) {
            printTimingTrace(msg);
            resetTime();
        }

        public void resetTime() {
            Preconditions.checkState(mCurrentThread == Thread.currentThread());
            mStopwatch = new StopWatch().start();
        }

        public void printTimingTrace(String msg) {
            Preconditions.checkState(mCurrentThread == Thread.currentThread());
            DebugManager.getDefault().printTrace(formatMessage(msg));
        }

        public void printTimingDebug(String msg) {
            Preconditions.checkState(mCurrentThread == Thread.currentThread());
            DebugManager.getDefault().printDebug(formatMessage(msg));
        }

        public long getElapsedTimeMs() {
            return mStopwatch.getElapsedTime();
        }

        /**
         * Gives e.g. "load: " followed by the stopwatch's own UI formatting of the elapsed time.
         */
        private String formatMessage(String msg) {
            return msg + ": " + mStopwatch.getElapsedTimeUiString();
        }
    }
}
