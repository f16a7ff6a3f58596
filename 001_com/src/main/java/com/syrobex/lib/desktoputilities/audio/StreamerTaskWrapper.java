/*
 * Runs a cancellable callable on a thread from a shared pool and lets other threads wait for it to
 * finish. The worker records its own thread so join and checkThread can refuse calls made from it.
 * A one-shot latch released in finally signals the end whether the callable returns, is cancelled
 * or fails.
 */
package com.syrobex.lib.desktoputilities.audio;

import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.CancellationException;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.CancellableCallable;

import java.util.concurrent.CountDownLatch;

class StreamerTaskWrapper implements Cancellable {

    final CancellableCallable mCallable;

    volatile Thread mStreamerThread;
    final CountDownLatch mSignalEnd;

    private boolean mStarted;

    public StreamerTaskWrapper(final CancellableCallable callable) {
        mCallable = callable;
        mSignalEnd = new CountDownLatch(1);
    }

    public void start() {
        mStarted = true;
        CallableUtilities.getDefaultThreadCache().execute(new Runnable() {
            @Override
            public void run() {
                // Until this line runs the field is null, so the self-check in join passes on any
                // thread.
                mStreamerThread = Thread.currentThread();
                try {
                    mCallable.call();
                } catch (final CancellationException ce) {
                    // Noop because it doesn't matter if the thread fails to complete due to a cancellation being performed.
                } catch (final Exception e) {
                    e.printStackTrace();
                } finally {
                    // Released before the thread field is cleared; a join from the worker itself
                    // would wait forever, hence the check in join.
                    mSignalEnd.countDown();
                    mStreamerThread = null;
                }
            }
        });
    }

    public void join() throws InterruptedException {
        if (!mStarted) {
            throw new IllegalStateException("Can't join on a task that hasn't been started");
        }

        if (mStreamerThread == Thread.currentThread()) {
            throw new IllegalStateException("Can't call this method from the thread itself.");
        }

        mSignalEnd.await();

    }

    public void checkThread() {
        if (mStreamerThread == Thread.currentThread()) {
            throw new IllegalStateException("Not allowed to call this on the streamer thread");
        }
    }

    /**
     * Only forwards the request; join still waits until the callable actually returns or throws.
     */
    @Override
    public void cancel() {
        mCallable.cancel();
    }
}
