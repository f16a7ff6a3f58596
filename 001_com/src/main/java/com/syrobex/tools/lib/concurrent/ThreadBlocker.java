package com.syrobex.tools.lib.concurrent;

/**
 * A simple utility class to allow a thread to block until it is woken up
 */
public class ThreadBlocker
{
    private boolean mWokenUp = false;
    private boolean mBlocked;
    private String mCancelMessage = null;


    public ThreadBlocker()
    {
        mBlocked = false;
    }

    /**
     * Blocks forever until a call to <code>wakeup</code> is made
     */
    public void blockNoThrow()
    {
        try
        {
            block();
        }
        catch (CancelledBlockException e)
        {
            // cancellation is ignored
        }
    }

    /**
     * Blocks forever until a call to <code>wakeup</code> is made
     *
     * @throws com.syrobex.tools.lib.concurrent.ThreadBlocker.CancelledBlockException if <code>cancel</code> has been called for this ThreadBlocker
     */
    public synchronized void block() throws CancelledBlockException
    {
        mBlocked = true;

        // The loop guards against spurious wakeups. mWokenUp is never reset, so block returns at
        // once after the first wakeup.
        while (!mWokenUp)
        {
            try
            {
                wait();
            }
            catch (InterruptedException e)
            {
                // An interrupt turns into a cancel, so the loop exits and block throws instead of
                // waiting again.
                cancel(e.toString());
            }
        }
        // Cleared before throwing, so isBlocked is false after a cancelled block as well.
        mBlocked = false;

        if (mCancelMessage != null)
        {
            throw new CancelledBlockException(mCancelMessage);
        }
    }

    /**
     * Make any thread that is blocked on this resume
     */
    public synchronized void wakeup()
    {
        mWokenUp = true;
        notifyAll();
    }

    /**
     * Same as <code>wakeup</code> but any call to <code>block</code> will throw a CancelledBlockException
     */
    public synchronized void cancel(String cancelMessage)
    {
        if (cancelMessage == null)
        {
            // An empty message still counts as cancelled, because only null means the block was
            // not cancelled.
            cancelMessage = "";
        }

        mCancelMessage = cancelMessage;
        // Setting the message before waking up ensures blocked threads see the cancel when they
        // leave the wait loop.
        wakeup();
    }

    /**
     * Indicates if this object is currently blocking threads
     */
    synchronized boolean isBlocked()
    {
        return mBlocked;
    }

    public static class CancelledBlockException extends Exception
    {
        public CancelledBlockException(String message)
        {
            super(message);
        }
    }
}
