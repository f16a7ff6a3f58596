/*
 * Stand-in for the speech recognition vendor's capture library (not served): the capture trace log.
 */
package com.mmodal.cds.capture;

public final class CaptureLog {
    private CaptureLog() {
    }

    public static void enableLoggingByFile(String path) {
        throw new UnsupportedOperationException("The speech vendor's native engine is not part of this build");
    }

    public static void writeLine(String line) {
        throw new UnsupportedOperationException("The speech vendor's native engine is not part of this build");
    }
}
