/*
 * Stand-in for the speech recognition vendor's capture library (not served): a step of a capture job, such as an upload.
 */
package com.mmodal.cds.capture;

public interface IAction {
    void abandon();

    String getDisplayName();

    String getFailureReason();

    String getJobId();

    int getState();

    enum ActionState {
        UNKNOWN, FAILED;

        public int intValue() {
            return ordinal();
        }
    }
}
