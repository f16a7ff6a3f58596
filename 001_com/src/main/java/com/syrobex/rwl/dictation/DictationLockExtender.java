/*
 * Renews a dictation lock by running the given extendLock callable from a PeriodicTask, every ten
 * minutes by default, and pauses renewal while the session id is invalid. start launches a task
 * whose first run waits a full delay and registers a session listener. Invalidation cancels the
 * task, and renewal starts a new one that runs immediately. cancel removes the listener, cancels
 * the task and leaves the extender paused. start can succeed only once per instance.
 */
package com.syrobex.rwl.dictation;

import GuiUtilities.Worker.PeriodicTask;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.util.concurrent.Callable;

public class DictationLockExtender implements Cancellable {

    /**
     * 600000 ms is ten minutes. It is read each time a task starts, so setPeriodicDelay affects
     * only tasks started afterwards.
     */
    private long mDelay = 600000L;
    private boolean mPaused = false;
    private Cancellable mLockRenewerTask = null;
    private final PeriodicTaskProvider mPeriodicTaskProvider;
    private final SessionIdTracker mSessionIdTracker;
    private final SessionIdListener mSessionIdListener;

    public DictationLockExtender(UniversalWorkflowItemId universalItemId, SessionIdTracker sessionIdTracker,
            Callable extendLock, CallAdapter targetedThread) {
        this(universalItemId, sessionIdTracker, createDefaultPeriodicTaskFactory(extendLock, targetedThread));
    }

    DictationLockExtender(UniversalWorkflowItemId universalItemId,
            SessionIdTracker sessionIdTracker,
            PeriodicTaskProvider periodicTaskProvider) {
        mSessionIdTracker = sessionIdTracker;
        mSessionIdListener = createSessionIdListener(universalItemId);
        mPeriodicTaskProvider = periodicTaskProvider;
    }

    public Cancellable start() {
        // The field is never reset, so even after cancel a second start throws.
        if (mLockRenewerTask != null) {
            throw new IllegalStateException("The lock extender is already been started. It can not be started again.");
        }

        // false means the first extension happens one full delay after start rather than at once.
        mLockRenewerTask = startLockRenewer(false);
        // The listener is also kept in a final field, so this object holds a strong reference to
        // it for as long as it lives.
        mSessionIdTracker.addWeakSessionIdListener(mSessionIdListener);

        return this;
    }

    @Override
    public void cancel() {
        mSessionIdTracker.removeSessionIdListener(mSessionIdListener);
        cancelTask();

        // Marking paused makes a later session invalidation a no-op; only a direct
        // setPaused(false) would start a task again.
        mPaused = true;
    }

    void setPeriodicDelay(long delay) {
        mDelay = delay;
    }

    final void setPaused(boolean paused) {
        // Repeated notifications with the same value are ignored, so two renewals in a row do not
        // start two tasks.
        if (mPaused == paused) {
            return;
        }

        mPaused = paused;
        // The old task is cancelled on both pause and resume; on resume the replacement runs
        // immediately instead of waiting a full delay.
        cancelTask();

        if (!paused) {
            mLockRenewerTask = startLockRenewer(true);
        }
    }

    private void cancelTask() {
        // Null before start, so pausing an unstarted extender cancels nothing.
        if (mLockRenewerTask != null) {
            mLockRenewerTask.cancel();
        }
    }

    boolean isPaused() {
        return mPaused;
    }

    private Cancellable startLockRenewer(boolean runImmediately) {
        return mPeriodicTaskProvider.startPeriodicTask(mDelay, runImmediately);
    }

    SessionIdListener createSessionIdListener(final UniversalWorkflowItemId universalItemId) {
        return new SessionIdListener() {

            @Override
            public void sessionIdWillInvalidate() {
                DebugManager.getDefault().printTrace("Session Id invalidated. Pausing dictation lock renewal for "
                        + universalItemId);
                setPaused(true);
            }

            @Override
            public void sessionIdRenewed() {
                DebugManager.getDefault().printTrace("Session Id renewed. Try resuming dictation lock renewal for "
                        + universalItemId);
                setPaused(false);
            }
        };
    }

    static AsynchronousCallable buildExtendLockAsynchronousCall(final Callable extendLock) {
        return new AsynchronousCallable() {
            @Override
            public TaskController call(CallListener listener) {
                // Runs extendLock through CallableUtilities with the given listener and
                // Invoker.EVENT_THREAD_INVOKER.
                return CallableUtilities.execute(extendLock, listener, Invoker.EVENT_THREAD_INVOKER);
            }
        };
    }

    static PeriodicTaskProvider createDefaultPeriodicTaskFactory(final Callable extendLock,
            final CallListener targetedThread) {
        return new PeriodicTaskProvider() {

            @Override
            public Cancellable startPeriodicTask(long delay, boolean firstImmediately) {
                // The delay is narrowed to int, so it must stay below Integer.MAX_VALUE
                // milliseconds to keep its value.
                PeriodicTask periodicTask = new PeriodicTask(buildExtendLockAsynchronousCall(extendLock),
                        targetedThread, (int)delay);
                periodicTask.start(firstImmediately);

                return periodicTask;
            }
        };
    }

    /**
     * Lets the extender be built with any scheduling mechanism; the default one wraps GuiUtilities
     * PeriodicTask.
     */
    interface PeriodicTaskProvider {
        Cancellable startPeriodicTask(long delay, boolean firstImmediately);
    }
}
