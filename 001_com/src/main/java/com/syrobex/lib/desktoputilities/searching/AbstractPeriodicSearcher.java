package com.syrobex.lib.desktoputilities.searching;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Worker.PeriodicTask;

import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.util.concurrent.Callable;

/**
 * A mixin __background__ object that periodically fires off search queries. The base {@link #refresh()} operation
 * indicates changes to the underlying search conditions that should cause a new search to be performed.
 */
public abstract class AbstractPeriodicSearcher {

    // Configuration properties.
    private final int mIntervalMillis;

    // State
    private boolean mEnabled = true;
    private PeriodicTask mPeriodicTask;
    /**
     * Written on the EDT but read from the call listener, so volatile keeps the deferred-refresh
     * request visible wherever that listener runs.
     */
    volatile boolean mPerformRefresh = false;
    /**
     * Volatile because the listener callbacks check it after subclass handlers that may themselves
     * call dispose().
     */
    volatile boolean mDisposed = false;

    /**
     * @param intervalMillis
     *            the delay between periodic searches, in milliseconds.
     */
    public AbstractPeriodicSearcher(int intervalMillis) {
        mIntervalMillis = intervalMillis;
    }

    /**
     * Stops the current task and blocks later starts, refreshes and restarts after failure; it
     * cannot be undone.
     */
    public void dispose() {
        mDisposed = true;
        stopPeriodicSearch();
    }

    public boolean isDisposed() {
        return mDisposed;
    }

    /**
     * Set the enabled state. When disabled, __immediates__ will not fire off search queries.
     * 
     * Must be called on the EDT.
     */
    public void setEnabled(boolean enabled) {
        EventQueueUtilities.ensureEventDispatcherThread();

        mEnabled = enabled;

        if (isRunning()) {
            mPeriodicTask.setEnabled(mEnabled);
        }
    }

    /**
     * Must be called on the EDT.
     */
    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * Indicates any outside changes that should cause a new search to be performed. Implies that a new search should
     * happen __immediately__.
     * 
     * If a search is currently running, it will be allowed to complete and then the refresh will be queued FIFO.
     */
    public void refresh() {
        EventQueueUtilities.ensureEventDispatcherThread();

        if (mDisposed) {
            return;
        }

        // Defer refresh if currently executing. Request the next one to occur immediately after the currently executing
        // search.
        if (isRunning() && mPeriodicTask.isExecuting()) {
            // Only a flag is set; the success handler consumes it and restarts the search once the
            // running one completes.
            mPerformRefresh = true;
        }
        else {
            refreshInternal();
        }
    }

    protected void refreshInternal() {
        if (mDisposed) {
            return;
        }

        // Dropping and rebuilding the task is what makes the next search run at once instead of
        // waiting out the interval.
        stopPeriodicSearch();
        startPeriodicSearch(true);
    }

    /**
     * Starts searching at the predetermined interval specified in the constructor. Prefer using {@link #refresh()},
     * which will __always__ initiate a new search, unless there is already a scheduled periodic search ready to run
     * right now. If searching is currently running, this method is a no-op.
     * 
     * @param immediate
     *            indicates whether or not a search should be initiate immediately. If false, the first search will
     *            occur after a short delay.
     */
    public void startPeriodicSearch(boolean immediate) {
        EventQueueUtilities.ensureEventDispatcherThread();

        if (mDisposed) {
            return;
        }

        if (isRunning()) {
            return;
        }

        // A fresh task is built on every start, so a cancelled task is never reused.
        mPeriodicTask = new PeriodicTask(buildAsyncCallable(), buildCallListener(), mIntervalMillis);
        // Carries an earlier setEnabled call over to the new task; without it a task built while
        // disabled would still fire.
        mPeriodicTask.setEnabled(mEnabled); // Initialise to its current state.
        mPeriodicTask.start(immediate);
    }

    /**
     * Must be called on the EDT.
     */
    public boolean isRunning() {
        // A non-null task is the only running marker, which is why stopPeriodicSearch nulls the
        // field after cancelling.
        return mPeriodicTask != null;
    }

    /**
     * Stops periodic searching.
     * 
     * Must be called on the EDT.
     */
    public void stopPeriodicSearch() {
        EventQueueUtilities.ensureEventDispatcherThread();

        if (!isRunning()) {
            return;
        }

        mPeriodicTask.cancel();
        mPeriodicTask = null;
    }

    private AsynchronousCallable buildAsyncCallable() {
        return new AsynchronousCallable() {

            @Override
            public TaskController call(CallListener listener) {
                // Runs before the callable is handed to the executor, so subclasses see the start
                // even if the search then fails.
                searchStarted();
                return CallableUtilities.execute(buildCallable(), listener, Invoker.EVENT_THREAD_INVOKER);
            }
        };
    }

    private CallListener buildCallListener() {
        return new CallAdapter() {

            @Override
            public void handleSuccess(Object results) {
                handleSearchResults(results);

                // Dispose may be invoked from handleSearchResults
                if (mPerformRefresh && !mDisposed) {
                    mPerformRefresh = false;
                    refreshInternal();
                }
            }

            @Override
            public void handleFinally() {
                handleSearchFinally();
            }

            @Override
            public void handleException(Exception exception) {
                handleSearchFailure(exception);
                // After a failure the task is replaced, not kept, and the next search waits for
                // the delay instead of retrying at once.
                stopPeriodicSearch();
                if (!mDisposed) {
                    startPeriodicSearch(false);
                }
            }
        };
    }

    /**
     * Invoked when search is about to start, before the service is even queried. EDT.
     */
    protected abstract void searchStarted();

    /**
     * Builds the callable that performs the search. Its result is passed to {@link #handleSearchResults(Object)}.
     */
    protected abstract Callable buildCallable();

    /**
     * Invoked when the remote searching is complete and new results are available. This is the "success" case. The
     * provided 'results' object is the return from the {@link #buildCallable()} method. EDT.
     */
    protected abstract void handleSearchResults(Object results);

    /**
     * Invoked when there was an error attempting to perform a search. EDT.
     */
    protected abstract void handleSearchFailure(Exception exception);

    /**
     * Invoked after the search results and failure have been processed. EDT.
     * 
     * A new search is scheduled to follow this one automatically.
     */
    protected void handleSearchFinally() {
    }
}
