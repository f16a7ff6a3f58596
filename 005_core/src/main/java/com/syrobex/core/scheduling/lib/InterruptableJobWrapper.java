/*
 * Wraps any Quartz Job as an InterruptableJob. While execute runs, it records the running thread.
 * A call to interrupt interrupts that thread and, if the wrapped job is itself interruptible,
 * forwards the call to it.
 */
package com.syrobex.core.scheduling.lib;

import com.google.common.base.Preconditions;

import java.util.concurrent.atomic.AtomicReference;

import org.quartz.InterruptableJob;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.UnableToInterruptJobException;

/**
 * A wrapper to ensure that an interrupt-able job receives all interruption calls,
 * even after the job has finished its work.
 *
 */
final class InterruptableJobWrapper implements InterruptableJob {
    private final Job mImplementation;
    private final AtomicReference<Thread> mExecutingThread;

    InterruptableJobWrapper(Job implementation) {
        mImplementation = implementation;
        mExecutingThread = new AtomicReference<Thread>();
    }

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        // The compare-and-set from null allows only one execute at a time per wrapper; a
        // concurrent second call fails with IllegalArgumentException before the job runs.
        Preconditions.checkArgument(mExecutingThread.compareAndSet(null, Thread.currentThread()),
                "Executing thread was already set");
        try {
            mImplementation.execute(context);
        } finally {
            // Clearing the thread in finally means a later interrupt no longer reaches the thread
            // that ran the job, even if the job threw.
            mExecutingThread.set(null);
        }
    }

    @Override
    public void interrupt() throws UnableToInterruptJobException {
        Thread thread = mExecutingThread.get();
        if (thread != null) {
            thread.interrupt();
        }

        // The call is forwarded even when no thread is running, so the wrapped job still receives
        // every interrupt call.
        if (mImplementation instanceof InterruptableJob) {
            ((InterruptableJob) mImplementation).interrupt();
        }
    }
}
