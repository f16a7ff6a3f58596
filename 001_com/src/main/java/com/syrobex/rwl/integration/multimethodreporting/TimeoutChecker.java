package com.syrobex.rwl.integration.multimethodreporting;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;

/**
 *
 * This class allow a task to wait for a certain amount of time while
 * leaving an option to finish it off before the end of the timer.
 *
 */
public abstract class TimeoutChecker {

    private final long mTimeoutTimeInMs;
    private final String mDescription;

    private long mStartTime;

    public TimeoutChecker(final long timeoutTimeInMs, final String description) {
        mTimeoutTimeInMs = timeoutTimeInMs;
        mDescription = description;
    }

    /**
     * Blocks the calling thread, polling check() about once per millisecond until it returns true
     * or the timeout passes. Synchronized, so concurrent calls on one instance run one after
     * another.
     */
    public synchronized void execute() throws InterruptedException, MultiMethodDictationException {
        DebugUtilities.printTrace("Waiting for " + mDescription + "(" + mTimeoutTimeInMs + "ms)...");
        mStartTime = System.currentTimeMillis();

        while (!check() && !isTimeout()) {
            Thread.sleep(1); //busy wait
        }

        // check() is called once more after the loop, so a task that finishes right as the timer
        // expires still counts as a success.
        if (!check()) {
            DebugUtilities.printTrace("Stop waiting for " + mDescription + " timeout expired.");
            throw new MultiMethodDictationException(mDescription + ": operation not completed in " + mTimeoutTimeInMs
                    + "ms");
        } else {
            DebugUtilities.printTrace(mDescription + " succeeded");
        }

    }

    private synchronized boolean isTimeout() {
        // Strictly greater: with a 0 ms timeout the loop still runs until at least one millisecond
        // has passed.
        return System.currentTimeMillis() > mStartTime + mTimeoutTimeInMs;
    }

    /**
     * Must be cheap and must not block, because execute() calls it on every poll.
     */
    protected abstract boolean check();
}
