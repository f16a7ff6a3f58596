/*
 * Stand-in for the speech recognition vendor's capture library (not served): builds capture jobs.
 */
package com.mmodal.cds.capture;

public final class CaptureJobFactory {
    private CaptureJobFactory() {
    }

    public static ICaptureJob constructJob(IAction[] actions) {
        throw new UnsupportedOperationException("The speech vendor's native engine is not part of this build");
    }
}
