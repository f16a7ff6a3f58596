/*
 * Stand-in for the speech recognition vendor's capture library (not served): the listener of a
 * dictation microphone, told of connection changes and button presses, and the buttons it
 * reports, each under the id the device sends for it.
 */
package com.mmodal.cds.capture;

public interface IDeviceListener {

    void deviceConnectionChange(boolean isConnected);

    /**
     * Answers whether the press was handled; an unhandled press goes to the recognizer.
     */
    boolean keyPressed(int buttonId, boolean isReleased);

    /**
     * A bar code read by a microphone with a scanner.
     */
    void codeScanned(String code);

    enum Buttons {
        PLAY,
        PLAYSTOPTOGGLE,
        RWDSTART,
        RWDSTOP,
        FWDSTART,
        FWDSTOP,
        MODE,
        EOL,
        OVERWRITE,
        F1,
        F2,
        F3,
        F4;

        public int intValue() {
            return ordinal() + 1;
        }
    }
}
