/*
 * Base for sound streamers that drive a DataLine through a background task built by the subclass.
 * activate opens the line via preActivateSpi and starts the task. setStreaming then toggles a
 * pause lock that the task is expected to wait on, while stop cancels and joins the task and
 * closes the line. State is guarded by this object's monitor, with a fixed lock order: this
 * monitor may be taken before the line lock or the buffer's monitor, never after them, as
 * checkLocks enforces. Position ticks are throttled and delivered on a bounded executor, whereas
 * stream-state changes are reported on the calling thread.
 */
package com.syrobex.lib.desktoputilities.audio;

import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.CancellableCallable;

import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;

public abstract class AbstractSoundStreamer implements SoundStreamer {

    private final Object mLineLock = new Object();

    private StreamObserver mPositionTickObserver;

    private long mLastTimeInMillis;

    /**
     * Locked from construction, so a freshly activated task starts paused until setStreaming(true)
     * releases it.
     */
    protected final PauseLock mPauseLocker = new PauseLock();
    protected final AudioBuffer mSharedAudioBuffer;

    private boolean mStreaming = false;
    private StreamerTaskWrapper mStreamController;
    /**
     * Volatile so checkForClosed can read it without the monitor.
     */
    private volatile boolean mClosed;

    /*
     * Bounded so that it will never queue up more than 1 event ticks at once.
     */
    private final BoundedExecutor mEventNotificationExecutor = new BoundedExecutor(1, CallableUtilities
            .getDefaultThreadCache());

    public AbstractSoundStreamer(AudioBuffer audioBuffer) {
        mSharedAudioBuffer = audioBuffer;
        mPauseLocker.lock();
    }

    @Override
    public final void activate() throws LineUnavailableException {
        checkThread();
        checkForClosed();
        checkLocks();
        synchronized (this) {
            if (!isActive()) {
                preActivateSpi();
                getLine().start();
                mStreamController = new StreamerTaskWrapper(buildActivityCallable());
                mStreamController.start();
            }
        }
    }

    @Override
    public void setStreaming(boolean streaming) {
        checkThread();
        checkForClosed();
        checkLocks();
        synchronized (this) {
            if (streaming == mStreaming) {
                return;
            }
            mStreaming = streaming;
            if (streaming) {
                resume();
            } else {
                pause();
            }
        }
        fireStreamStateChanged();
    }

    private void checkForClosed() {
        if (mClosed) {
            throw new IllegalStateException("Can't call this, object has been closed!");
        }
    }

    @Override
    public boolean isStreaming() {
        checkLocks();
        synchronized (this) {
            return mStreaming;
        }
    }

    @Override
    public void close() {
        checkThread();
        checkForClosed();
        checkLocks();
        stop();
        synchronized (this) {
            if (this.isActive()) {
                throw new IllegalStateException(
                        "Concurrent modification. Another thread reactivate this object while we were trying to close it.");
            }
            mClosed = true;
        }
    }

    @Override
    public void stop() {
        checkThread();
        checkForClosed();
        checkLocks();
        // Joining the task while holding this monitor could block forever if the task needs the
        // monitor to finish.
        if (Thread.holdsLock(this)) {
            throw new IllegalStateException(
                    "Not allowed to hold this object's lock while calling stop - a deadlock could result.");
        }
        StreamerTaskWrapper streamController;
        synchronized (this) {
            if (!isActive()) {
                return;
            }
            if (isStreaming()) {
                setStreaming(false);
            }
            streamController = mStreamController;
            mStreamController = null;
            // Cancellation and clearing the field happen under the monitor, but the join below
            // happens outside it, so the task can still take the monitor while winding down.
            streamController.cancel();
        }
        try {
            streamController.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Unexpected InterruptedException", e);
        }
        synchronized (this) {
            if (getLine() != null) {
                try {
                    // Failures while closing the line are ignored, so stop always completes once
                    // the task has ended.
                    getLine().close();
                } catch (Exception ignored) {
                }
            }
        }

    }

    /**
     * Does nothing when no task is running; otherwise the task wrapper decides whether the current
     * thread may call in.
     */
    protected void checkThread() {
        synchronized (this) {
            if (mStreamController == null) {
                return;
            }
            mStreamController.checkThread();
        }
    }

    @Override
    public AudioBuffer getAudioBuffer() {
        return mSharedAudioBuffer;
    }

    @Override
    public void setObserver(StreamObserver positionTickObserver) {
        checkLocks();
        synchronized (this) {
            mPositionTickObserver = positionTickObserver;
        }
    }

    @Override
    public StreamObserver getObserver() {
        checkLocks();
        synchronized (this) {
            return mPositionTickObserver;
        }
    }

    /*
     * Note: 33ms == 30fps!
     */
    protected void firePositionChangedIfNeeded() {
        synchronized (this) {
            if ((System.currentTimeMillis() - mLastTimeInMillis) < 33) {
                return;
            }
            mLastTimeInMillis = System.currentTimeMillis();
        }
        firePositionChanged();
    }

    protected void firePositionChanged() {
        // The tick runs on the executor, not the caller's thread. The observer is captured once,
        // so a later setObserver does not affect a queued tick.
        final StreamObserver observer = getObserver();
        if (observer == null) {
            return;
        }
        mEventNotificationExecutor.execute(new Runnable() {
            @Override
            public void run() {
                observer.positionChanged();
            }
        });
    }

    private void fireStreamStateChanged() {
        StreamObserver observer = getObserver();
        if (observer != null) {
            observer.streamStateChanged();
        }
    }

    protected void checkInited() {
        if (!isActive()) {
            throw new IllegalStateException("Must be initialized to call this method.");
        }
    }

    /**
     * Stops the line before locking, so the task blocks on the pause lock with no line output
     * running.
     */
    private void pause() {
        getLine().stop();
        mPauseLocker.lock();
    }

    @Override
    public void setPosition(long position) {
        checkLocks();
        stop();
        mSharedAudioBuffer.setPosition(position);
        firePositionChanged();
    }

    protected void resume() {
        // The line starts before the pause lock is released, so the task resumes into a running
        // line.
        getLine().start();
        mPauseLocker.releaseLock();
    }

    protected Object getLineLock() {
        return mLineLock;
    }

    protected abstract void preActivateSpi() throws LineUnavailableException;

    protected abstract DataLine getLine();

    protected abstract CancellableCallable buildActivityCallable();

    /**
     * Holding this monitor already counts as proof of correct order. Otherwise, holding the line
     * lock or the buffer's monitor first would invert the order and risk deadlock.
     */
    protected void checkLocks() {
        if (Thread.holdsLock(this)) {
            return;
        }
        if (Thread.holdsLock(getLineLock())) {
            throw new IllegalStateException(
                    "Oops, we already hold a line lock and we tried to lock on this object.");
        }
        if (Thread.holdsLock(mSharedAudioBuffer)) {
            throw new IllegalStateException(
                    "Oops, we already hold an mAudioBuffer lock and we tried "
                            + "to lock on this object. This should be impossible.");
        }
    }

    private boolean isActive() {
        // Requires the monitor so that the check-then-act in activate, stop and close sees a
        // consistent mStreamController.
        if (!Thread.holdsLock(this)) {
            throw new IllegalStateException("Must hold a lock to call this.");
        }
        return mStreamController != null;
    }
}
