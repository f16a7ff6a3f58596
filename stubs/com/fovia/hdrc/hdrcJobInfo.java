/*
 * Stand-in for the 3D renderer's client library (not served, not rebuilt): the members the
 * viewer calls, enough for the viewer's code to run. No volume is rendered.
 */
package com.fovia.hdrc;

/** Progress (0 to 100) and error code (negative on failure) of a load job. */
public class hdrcJobInfo {
    private final int mErrorCode;
    private final double mProgress;

    hdrcJobInfo(int errorCode, double progress) {
        mErrorCode = errorCode;
        mProgress = progress;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public double getProgress() {
        return mProgress;
    }
}
