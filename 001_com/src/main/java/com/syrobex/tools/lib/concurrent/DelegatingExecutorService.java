package com.syrobex.tools.lib.concurrent;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Allows you to run tasks in a Java {@link java.util.concurrent.Executor} as atomic units (not as atomic as useful,
 * but close) so you can wait on the tasks (the tasks made via this executor, not just the executor itself).
 */
public class DelegatingExecutorService extends AbstractExecutorService {

    private final java.util.concurrent.Executor mExecutor;

    /**
     * Allocate an instance of this delegating service over the passed executor.
     *
     * @param executor The executor to delegate to.
     */
    public DelegatingExecutorService(java.util.concurrent.Executor executor) {
        mExecutor = executor;
    }

    /**
     * This lock guards both task sets and the shutdown flag.
     */
    final Lock mLock = new ReentrantLock();
    private final Condition mTermination = mLock.newCondition();
    /**
     * These are identity-based sets, because the wrapper Runnables do not override equals.
     */
    Set mRunningTasks = Sets.newHashSet();
    Set mWaitingToRun = Sets.newHashSet();
    private boolean mIsShutdown = false;

    public void execute(Runnable command) {
        Runnable wrappedCommand = wrapRunnable(command);
        // The task is registered before handing it to the executor, so its run cannot start before
        // it is in the waiting set.
        startTask(wrappedCommand);
        mExecutor.execute(wrappedCommand);
    }

    /**
     * Wrap the passed runnable so that the proper details can be tracked.
     *
     * @param command The runnable to execute.
     * @return A wrapper that helps track when the tasks start and stop running.
     */
    private Runnable wrapRunnable(final Runnable command) {
        return new Runnable() {
            public void run() {
                mLock.lock();
                try {
                    // If shutdownNow has already removed the task, it is skipped here and endTask
                    // is never called for it.
                    if (!mWaitingToRun.remove(this)) {
                        // If we cannot remove the task, then this means that we were already shutdown.
                        return;
                    }
                    // The task is moved from waiting to running under the lock, so termination is
                    // never observed while the task is between the two sets.
                    mRunningTasks.add(this);
                } finally {
                    mLock.unlock();
                }
                try {
                    command.run();
                } finally {
                    // endTask runs even if the command throws, so awaitTermination can still be
                    // released.
                    endTask(this);
                }
            }
        };
    }

    /**
     * Track the starting of a task that needs to be managed by this executor.
     *
     * @param command The task that is being started.
     */
    private void startTask(final Runnable command) {
        mLock.lock();
        try {
            if (isShutdown()) {
                // This follows the ExecutorService contract: once shut down, no new tasks are
                // accepted.
                throw new RejectedExecutionException("Executor already shutdown");
            }
            mWaitingToRun.add(command);
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Track the ending of a task that was being managed by this executor.
     *
     * @param command The task that is being ended.
     */
    final void endTask(Runnable command) {
        mLock.lock();
        try {
            mRunningTasks.remove(command);
            if (isTerminated()) {
                // Every waiter is woken once the last tracked task has finished after shutdown.
                mTermination.signalAll();
            }
        } finally {
            mLock.unlock();
        }
    }

    public boolean isShutdown() {
        mLock.lock();
        try {
            return mIsShutdown;
        } finally {
            mLock.unlock();
        }
    }

    public void shutdown() {
        mLock.lock();
        try {
            // Queued and running tasks still go ahead. Only new submissions are refused from now
            // on.
            mIsShutdown = true;
        } finally {
            mLock.unlock();
        }
    }

    public List shutdownNow() {
        mLock.lock();
        try {
            // Make sure this is set.
            shutdown();

            // Return all tasks that were waiting to run.
            List pending = Lists.newArrayList(mWaitingToRun);
            // Tasks that were removed here still reach the executor, but their wrappers return
            // without running the command.
            mWaitingToRun.clear(); // Clear the list so no one else can messup.
            return pending;
        } finally {
            mLock.unlock();
        }
    }

    public boolean isTerminated() {
        mLock.lock();
        try {
            // The executor is terminating if it is shutdown and all tasks have been cleared.
            return mIsShutdown && mWaitingToRun.isEmpty() && mRunningTasks.isEmpty();
        } finally {
            mLock.unlock();
        }
    }

    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        long nanos = unit.toNanos(timeout);
        mLock.lock();
        try {
            // You cannot guarantee termination if the executor is not shutdown since executors are
            // more or less reusable pools of active threads.
            Preconditions.checkState(mIsShutdown);

            // Simple loop to wait the termination
            while (!isTerminated()) {
                if (nanos <= 0) {
                    return false;
                }
                // awaitNanos returns the time left, so spurious wakeups do not extend the total
                // wait.
                nanos = mTermination.awaitNanos(nanos);
            }
            return true;
        } finally {
            mLock.unlock();
        }
    }

}
