/*
 * Base task that records its creation time and counts as expired once its expiry timeout has
 * passed; subclasses supply execute and cleanUp.
 */
package com.syrobex.tools.lib.backgroundthread;

public abstract class AbstractBackgroundTask implements BackgroundTask
{
    private final long mCreationTime;
    private final long mRetryPeriod;
    private final long mExpiryTimeout;

    public AbstractBackgroundTask( long retryPeriod, long expiryTimeout )
    {
        mCreationTime = System.currentTimeMillis();
        mRetryPeriod = retryPeriod;
        mExpiryTimeout = expiryTimeout;
    }

    public Object getId()
    {
        // The task object itself is the id, so the scheduler only rejects rescheduling this same
        // instance.
        return this;
    }

    public boolean isExpired()
    {
        // Expiry counts from construction; created at 1000 with timeout 500, the task is expired
        // from 1500 inclusive.
        return System.currentTimeMillis() >= mCreationTime + getExpiryTimeout();
    }

    public long getRetryPeriod()
    {
        return mRetryPeriod;
    }

    public abstract boolean execute() throws Exception;

    public abstract void cleanUp();

    public long getExpiryTimeout()
    {
        return mExpiryTimeout;
    }
}
