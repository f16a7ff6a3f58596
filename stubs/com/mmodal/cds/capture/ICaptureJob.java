/*
 * Stand-in for the speech recognition vendor's capture library (not served): a dictation capture: its audio and its actions.
 */
package com.mmodal.cds.capture;

public interface ICaptureJob {
    void abandon();

    String getExternalId();

    void setExternalId(String externalId);

    String getJobId();

    int getState();

    void interrupt();

    long objPtr();

    void setAuthorId(String authorId);

    void setWorktype(String worktype);

    enum JobState {
        CREATED, INCOMPLETE, INTERRUPTED, ACTION_FAILED;

        public int intValue() {
            return ordinal();
        }
    }
}
