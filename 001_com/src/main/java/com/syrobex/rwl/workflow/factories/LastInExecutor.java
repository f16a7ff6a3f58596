package com.syrobex.rwl.workflow.factories;

import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Executor;

import java.util.LinkedList;

/**
 * This executor will execute only the last command sent to it in execute.
 * If a new request to execute a command comes arrives while the executor is executing a command
 * it will be stored until the current command is finished.
 * When that is done, if there is more than one request to execute a command that arrived during the execution
 * I.E. X commands sent but only one executes, the oldest (X - 1) commands are removed.
 *
 */
public class LastInExecutor implements Executor, java.util.concurrent.Executor{

    /**
     * Guarded by this object's monitor. It holds tasks that have not started yet.
     */
    private LinkedList mQueue = new LinkedList();
    private Executor mExecutor;
    private boolean mIsRunning = false;
    
    public LastInExecutor() {
        mExecutor = new Executor() {

            @Override
            public void execute(Runnable task) {
                CallableUtilities.getDefaultThreadCache().execute(task);
            }
        };
    }

    public synchronized void execute(Runnable task) {
        mQueue.add(task);
        startNewRunnable();
    }
    
    private synchronized void startNewRunnable() {
        // At most one task runs at a time. mIsRunning is set before the hand-off, so calls made
        // meanwhile only queue.
        if (!mQueue.isEmpty() && !mIsRunning) {
            mIsRunning = true;

            // Older queued tasks are dropped. For example, if A, B and C arrive during a run, only
            // C runs next.
            final Runnable last = (Runnable) mQueue.getLast();
            mQueue.clear();

            Runnable nextRunnable = new Runnable() {

                @Override
                public void run() {
                    try {
                        last.run();
                    } finally {
                        endRunnable();
                    }
                }
            };

            mExecutor.execute(nextRunnable);
        }
    }

    /**
     * Runs on the worker thread after each task and starts the newest task queued during it.
     */
    final synchronized void endRunnable() {
        mIsRunning = false;
        startNewRunnable();
    }
}
