/*
 * Runs background tasks on one lazily started daemon thread fed by a DelayWorkQueue. schedule
 * records the task's id in a shared synchronized set and queues the task with a delay. The worker
 * loop in ProcessTasksRunnable repeatedly calls processNextTask, which runs the task and then
 * either requeues it after its retry period or drops it and removes its id. Failures go to the
 * BackgroundThreadExceptionHandler. An interruptible scheduler can be shut down, which clears both
 * the ids and the queue.
 */
package com.syrobex.tools.lib.backgroundthread;

import DataStructures.DelayWorkQueue;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Deprecated
public class BackgroundTaskScheduler
{
    private final String mThreadName;
    /**
     * Ids of queued or running tasks. An id stays here until its task is dropped, so scheduling
     * the same id again in the meantime does nothing.
     */
    private final Set mOutstandingTasks = Collections.synchronizedSet( new HashSet() );
    private final DelayWorkQueue mWorkQueue = new DelayWorkQueue();
    final BackgroundThreadExceptionHandler mExceptionHandler;
    private boolean mThreadStarted = false;
    private Thread mTaskProcessingThread;
    private boolean mIsInterruptible = false;

    public BackgroundTaskScheduler( String threadName, BackgroundThreadExceptionHandler exceptionHandler )
    {
        this( threadName, exceptionHandler, false );
    }

    public BackgroundTaskScheduler( final String threadName, final BackgroundThreadExceptionHandler exceptionHandler,
                                    final boolean isInterruptible )
    {
        mThreadName = threadName;
        mExceptionHandler = exceptionHandler;
        mIsInterruptible = isInterruptible;
        mTaskProcessingThread = null;
    }

    public void schedule( BackgroundTask task )
    {
        schedule( task, 0 );
    }

    public void schedule( BackgroundTask task, long delay )
    {
        // add returns false for an id that is already outstanding, so the duplicate and its delay
        // are silently ignored.
        if ( mOutstandingTasks.add( task.getId() ) )
        {
            mWorkQueue.addWork( task, delay );
            // Only the first call starts the worker; later calls return early.
            startThread();
        }
    }

    public List getAllItems()
    {
        return mWorkQueue.getAllItems();
    }

    protected void processNextTask()
    {
        BackgroundTask task = null;

        if ( isInterruptible() )
        {
            try
            {
                task = (BackgroundTask)mWorkQueue.getWorkInterruptible();
            }
            catch ( InterruptedException e )
            {
                // After an interrupt the task stays null. The steps below then throw, and the
                // NullPointerException from task.getId escapes to ProcessTasksRunnable.run, which
                // reports thread exit and ends the worker.
                mExceptionHandler.reportTaskException( task, e );
            }
        }
        else
        {
            task = (BackgroundTask)mWorkQueue.getWork();
        }
        // If execute returns true, neither flag is set and the task is dropped without cleanUp. If
        // it returns false, the task is retried. If it is expired or throws, it is finished and
        // cleaned up.
        boolean retry = false;
        boolean taskFinished = false;

        try
        {
            if ( task.isExpired() )
            {
                taskFinished = true;
            }
            else if ( !task.execute() )
            {
                retry = true;
            }
        }
        catch ( Throwable exception )
        {
            taskFinished = true;
            mExceptionHandler.reportTaskException( task, exception );
        }

        // Each branch above sets at most one flag, so the two outcomes never coincide.
        assert !taskFinished || !retry;

        // A cleanUp that throws is reported here and still lets the id be removed below.
        try
        {
            if ( taskFinished )
            {
                task.cleanUp();
            }
        }
        catch ( Throwable exception )
        {
            mExceptionHandler.reportTaskException( task, exception );
        }

        if ( retry )
        {
            // The id stays in the outstanding set while the task waits for its retry, so schedule
            // keeps ignoring that id.
            mWorkQueue.addWork( task, task.getRetryPeriod() );
        }
        else
        {
            mOutstandingTasks.remove( task.getId() );
        }
    }

    /**
     * Synchronized with the flag so concurrent first schedules start only one thread. The thread
     * is a daemon, so it does not keep the JVM running.
     */
    protected synchronized void startThread()
    {
        if ( mThreadStarted )
        {
            return;
        }

        mTaskProcessingThread = new Thread( new ProcessTasksRunnable( this ), mThreadName );
        mTaskProcessingThread.setDaemon( true );
        mTaskProcessingThread.setPriority( Thread.MIN_PRIORITY );
        mTaskProcessingThread.start();

        mThreadStarted = true;
    }

    public boolean isInterruptible()
    {
        return mIsInterruptible;
    }

    /**
     * Cancels all pending tasks, interrupts the processing thread and waits for it to terminate.
     * 
     * @param milliseconds
     *            how long to wait for the thread to terminate.
     * @throws IllegalStateException
     *             if this BackgroundTaskScheduler was not created to be interruptible.
     * @throws InterruptedException
     *             if the current thread is interrupted while waiting for termination of the thread.
     */
    public void shutdownAndAwaitTermination( long milliseconds ) throws InterruptedException
    {
        if ( !isInterruptible() )
        {
            throw new IllegalStateException( "This scheduler is not interruptible." );
        }

        // clear all pending tasks, thus requesting cancellation.
        synchronized ( mOutstandingTasks )
        {
            // Once cleared, these ids can be scheduled again.
            mOutstandingTasks.clear();
        }

        synchronized ( mWorkQueue )
        {
            mWorkQueue.getAllItems().clear();
        }

        // The thread is null if nothing was ever scheduled.
        if ( mTaskProcessingThread != null )
        {
            mTaskProcessingThread.interrupt();
            // Per Thread.join, a value of 0 waits indefinitely. A timeout returns quietly, so
            // isAlive tells whether the worker actually ended.
            mTaskProcessingThread.join( milliseconds );
        }
    }

    public boolean isAlive()
    {
        if ( !mThreadStarted )
        {
            return false;
        }

        if ( mTaskProcessingThread == null )
        {
            return false;
        }

        return mTaskProcessingThread.isAlive();
    }

    static class ProcessTasksRunnable implements Runnable
    {
        ProcessTasksRunnable( BackgroundTaskScheduler scheduler )
        {
            this.scheduler = scheduler;
        }

        public void run()
        {
            try
            {
                // Only a Throwable escaping processNextTask ends this loop. Because mThreadStarted
                // stays true afterward, startThread never starts a replacement.
                while ( true )
                {
                    scheduler.processNextTask();
                }
            }
            catch ( Throwable exception )
            {
                scheduler.mExceptionHandler.reportThreadExit( exception );
            }
        }

        final BackgroundTaskScheduler scheduler;
    }
}
