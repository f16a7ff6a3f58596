package DataStructures;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts the changes of some state, so that StateWatchers can tell whether it changed since they
 * last looked.
 */
public class StateTracker
{
    private final AtomicLong mVersion = new AtomicLong();

    /**
     * Records that the state changed.
     */
    public void change()
    {
        mVersion.incrementAndGet();
    }

    /**
     * Sets the count of changes back to none; a watcher that saw a later count sees a change.
     */
    public void reset()
    {
        mVersion.set(0);
    }

    long getVersion()
    {
        return mVersion.get();
    }
}
