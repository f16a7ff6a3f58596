package com.syrobex.tools.lib;

import com.syrobex.lib.logging.DebugManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>RateLimitedRunnable represents a waiting thread throttler. Similar to
 * ObjectThrottler, this class guarantees lower bound on the waiting time (time
 * between events flow) of successive events. Within the smallest interval (Tmin)
 * the runnable timer overrules update requests by flagging an out-standing
 * request, and dispatches the request as soon as Tmin period has passed.</p>
 *
 * <p>This class differs slightly from ObjectThrottler in its behaviour. In
 * ObjectThrottler, all events received are inserted into a queue, this gurantees
 * all events that were received can be processed, and in the order that they
 * were received, but the queue window is not flexible (e.g. if an event was
 * received within the minimum time window, ObjectThrottler will queue until the
 * window is passed before processing the event. In RateLimitedRunnable, an event
 * is has occured while the runnable timer has not timed out. Rather than delaying
 * the subsequent events by queueing them, the runnable timer will flag the out-
 * standing request and notify upon timeout. If more than one request is triggered
 * while the throttle lock is engaged, they will all be ignoref except the last
 * request is honoured (dispatched). Such scheme should improve the efficiency at
 * the expend of accuracy. DO NOT USE THIS CLASS unless such compromise is acceptable.</p>
 *
 * <p>A throttler to wrap a runnable to provide a specific minimum period between
 * calls to the run() method. Calls made during this period, are delayed until
 * a known time, which must lie outside the period.</p>
 * In the example below, the timing between calls is compressed, such that the
 * throttler delays all calls, with the exception of the initial call, until the
 * minimum period has passed, at which point the most recent runnable method is
 * called.
 * <pre>
 *     Called immediately       Initial call, and called immediately.
 *     Calling within period    Additional calls within timer period, are ignored
 *                              letting the delayed call complete.
 *     Delayed call completes   The delayed call happens immediately after the
 *                              period.
 *     Called out of period     Calls after the period expires, are immediately
 *                              real-time called.
 *  Time -->
 *     C       C C             C        C
 *     |. . . .| |. . . . . . .|. . . . .|. . . . . . . . . . . . . . . . |. . . . . . C
 *     Called immediately      Delayed call completes  On time call completed
 * </pre>
 * 
 */
public class RateLimitedRunnable implements Runnable
{
    /**
     * One daemon timer is shared by every instance, so a slow task delays the lockout end of all
     * others and it never keeps the JVM alive.
     */
    private static final Timer mTimer = new Timer(true);
    private final Runnable mRunnable;
    private final long mMinimumIntervalMillis;
    private volatile boolean mIsLockedOut = false;
    private volatile boolean mOutstandingRequest = false;

    public RateLimitedRunnable(Runnable runnable, long timeIntervalMillis)
    {
        mRunnable = runnable;
        mMinimumIntervalMillis = timeIntervalMillis;
    }


    /**
     * Throttled run to see if run() is called before the required interval.
     * If it is, then the delayed call is scheduled. Calls beyond the delayed
     * call, are ignored.
     */
    public synchronized void run()
    {
        try
        {
            // While locked out, repeated calls only set one flag, so any number of calls collapse
            // into a single delayed run.
            if (mIsLockedOut)
            {
                mOutstandingRequest = true;
            }
            else
            {
                // The wrapped task runs before the lockout is set; if it throws, the lockout is
                // never set and no timer is scheduled, so the next call runs immediately again.
                mRunnable.run();
                mIsLockedOut = true;
                mTimer.schedule(createDelayedTask(), mMinimumIntervalMillis);
            }
        }
        catch (Exception ex)
        {
            DebugManager.getDefault().printException("RateLimitedRunnable delayed call failed", ex);
        }
    }

    /**
     * Ends period after which out-going call can occur.
     * Called by confinement timer. Can be called by subclasses
     * that have other ways of determining completion of the command
     */
    final synchronized void endLockout()
    {        
        mIsLockedOut = false;
        if (mOutstandingRequest)
        {
            // The flag is cleared before calling run(), which starts a new lockout, so a queued
            // request is dispatched once and then throttled like any other.
            mOutstandingRequest = false;//clear the flag
            run();
        }
    }

    private TimerTask createDelayedTask()
    {
        return  new TimerTask()
        {
            public void run()
            {
                endLockout();                 
            }
        };
    }
}
