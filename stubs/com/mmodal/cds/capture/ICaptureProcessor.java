/*
 * Stand-in for the speech recognition vendor's capture library (not served): runs capture jobs.
 */
package com.mmodal.cds.capture;

public interface ICaptureProcessor {
    void continueJob(ICaptureJob job);

    ICaptureJob getCurrentJob();

    void setCurrentJob(ICaptureJob job);

    ICaptureRecorder getRecorder();

    void interruptJob();

    void loadJobFromFile(ICaptureJob job, String path, boolean append, boolean keep);

    void recoverJob(ICaptureJob job);
}
