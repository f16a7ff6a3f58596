/*
 * Runs a subclass's callSpi while recording the running thread, so cancel from another thread can
 * interrupt it; a cancel that comes before call makes call throw instead. mLock guards the thread
 * and flag they share.
 */
package com.syrobex.tools.lib.concurrent;

public abstract class InterruptableCallable implements CancellableCallable {

    protected final Object mLock = new Object();
    private final boolean mClearInterruptedFlag;
    private Thread mThread;
    private boolean mCancelled = false;

    public InterruptableCallable() {
        this(false);
    }

    private InterruptableCallable(boolean clearInterruptedFlag) {
        mClearInterruptedFlag = clearInterruptedFlag;
    }

    public final Object call() throws Exception {
        try {
            synchronized (mLock) {
                if (mCancelled) {
                    throw new CancellationException("User cancelled.");
                }
                // Set under the same lock as the check, so a concurrent cancel is either seen
                // above or finds this thread to interrupt.
                mThread = Thread.currentThread();
            }
            return callSpi();
        } finally {
            synchronized (mLock) {
                // Cleared so a later cancel cannot interrupt this thread once it has moved on to
                // other work.
                mThread = null;
                if (mClearInterruptedFlag) {
                    Thread.interrupted();
                }
            }
        }
    }

    protected abstract Object callSpi() throws Exception;

    public final void cancel() {
        synchronized (mLock) {
            mCancelled = true;
            if (mThread != null) {
                mThread.interrupt();
            }
        }
    }

    public boolean isCancelled() {
        synchronized (mLock) {
            return mCancelled;
        }
    }

    public static void checkCancelled() throws InterruptedException {
        // isInterrupted leaves the flag set, so callSpi code can poll this repeatedly.
        if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedException("Thread has been interrupted");
        }
    }
}
