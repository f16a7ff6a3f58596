/*
 * Stand-in for the speech recognition vendor's capture library (not served): builds capture processors.
 */
package com.mmodal.cds.capture;

public final class CaptureProcessorFactory {
    private CaptureProcessorFactory() {
    }

    public static ICaptureProcessor construct(int recordingMode, int playbackMode) {
        throw new UnsupportedOperationException("The speech vendor's native engine is not part of this build");
    }
}
