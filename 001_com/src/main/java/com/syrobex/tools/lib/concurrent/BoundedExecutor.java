package com.syrobex.tools.lib.concurrent;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;

/**
 * Runs commands on an underlying executor, at most a given number at a time; the others wait in
 * order in an unbounded queue. Without an underlying executor the default thread cache is used.
 */
public class BoundedExecutor implements Executor, java.util.concurrent.Executor {
    private final int mCapacity;
    private final java.util.concurrent.Executor mExecutor;
    private final LinkedList mQueue = new LinkedList();
    private int mRunning;

    public BoundedExecutor(int capacity) {
        this(capacity, CallableUtilities.getUnderlyingThreadCache());
    }

    public BoundedExecutor(int capacity, Executor executor) {
        this(capacity, CallableUtilities.wrapDeprecatedExecutor(executor));
    }

    public BoundedExecutor(int capacity, java.util.concurrent.Executor executor) {
        if (capacity < 1) {
            throw new IllegalArgumentException("capacity must be at least 1: " + capacity);
        }
        mCapacity = capacity;
        mExecutor = executor;
    }

    /**
     * Returns an ExecutorService running at most the given number of tasks at a time on the default
     * thread cache.
     */
    public static ExecutorService createExecutorService(int capacity) {
        return new DelegatingExecutorService(new BoundedExecutor(capacity));
    }

    public void execute(Runnable command) {
        synchronized (this) {
            if (mRunning >= mCapacity) {
                mQueue.addLast(command);
                return;
            }
            mRunning++;
        }
        start(command);
    }

    private void start(final Runnable command) {
        mExecutor.execute(new Runnable() {
            public void run() {
                try {
                    command.run();
                } finally {
                    Runnable next;
                    synchronized (BoundedExecutor.this) {
                        next = (Runnable) mQueue.poll();
                        if (next == null) {
                            mRunning--;
                        }
                    }
                    if (next != null) {
                        start(next);
                    }
                }
            }
        });
    }
}
