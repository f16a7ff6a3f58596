package com.syrobex.lib.guiutilities.progress;

/**
 * A utility class which is initialized to a progress range and can be used to advance progress without needing to
 * repeatedly calculate the fraction of current progress.
 */
public class ProgressCounter {
    /**
     * Turns raw counts into fractions and reports at most about once every reportInterval units.
     */
    private int mMaximum;
    private int mCount;
    private int mReportInterval;
    private int mNextThreshold;
    private ProgressMeter mProgressMeter;

    public ProgressCounter(int maximum, int reportInterval, ProgressMeter progressMeter) {
        mProgressMeter = progressMeter;
        mMaximum = maximum;
        mReportInterval = reportInterval;
        mCount = 0;
        mNextThreshold = mReportInterval;
    }

    public void advance() {
        advance(1);
    }

    public void advance(int delta) {
        if (mProgressMeter == null) {
            return;
        }
        mCount += delta;
        // Reaching the maximum always reports, even between thresholds, so 1.0 is seen at the end.
        if (mCount >= mNextThreshold || mCount >= mMaximum) {
            // Moves forward by only one interval, so a large delta can leave the threshold behind
            // the count and report on the next few calls.
            mNextThreshold += mReportInterval;
            // A maximum of 0 yields infinity or NaN here.
            mProgressMeter.advanceMeter((double) mCount / mMaximum);
        }
    }
}
