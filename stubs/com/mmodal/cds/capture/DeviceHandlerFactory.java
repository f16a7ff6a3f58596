/*
 * Stand-in for the speech recognition vendor's capture library (not served): builds handlers of dictation microphones.
 */
package com.mmodal.cds.capture;

public final class DeviceHandlerFactory {
    private DeviceHandlerFactory() {
    }

    public static Object constructPhilipsSpeechMikeController(ICaptureRecorder recorder, int mode) {
        throw new UnsupportedOperationException("The speech vendor's native engine is not part of this build");
    }
}
