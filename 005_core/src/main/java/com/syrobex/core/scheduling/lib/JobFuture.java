package com.syrobex.core.scheduling.lib;

import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.SchedulerException;

/**
 * A {@link java.util.concurrent.Future} counterpart for jobs scheduled for execution through the
 * {@link JobScheduler#schedule} method. Each instance wraps a {@link JobDetail} of the scheduled job and may be used to
 * obtain execution contexts of the executed jobs.
 * 
 */
public interface JobFuture {

    /**
     * The {@link JobDetail} instance of a job scheduled for execution.
     * @return The job associated with this {@link JobFuture}
     */
    JobDetail getJobDetail();

    /**
     * Retrieves (or waits for) the {@link JobExecutionContext} instance of the next job execution.
     * 
     * @return The {@link JobExecutionContext} instance
     * @throws InterruptedException
     *             If the current thread was interrupted while waiting
     * @throws SchedulerException
     *             If an error occurred during the job execution. Attempting to retrieve more results after a
     *             {@link SchedulerException} will cause the {@link JobFuture} to wait for the job rescheduling (if it
     *             was configured to retry on error) or to return a last results.
     */
    JobExecutionContext get() throws InterruptedException, SchedulerException;

    /**
     * Indicates that the result of a job execution is no longer expected.
     * @return True if there are no more results to expect
     */
    boolean isDone();

    /**
     * Indicates that the result {@link JobExecutionContext} instances have been already received and the next call to
     * {@link #get} will return a final job execution result.
     * @return True if all results have been received
     */
    boolean isDrained();

    /**
     * Blocks until the final job execution result (i.e. the {@link JobExecutionContext} instance) is received.
     * @return The {@link JobExecutionContext} instance of a job execution that returns a final result
     * @throws InterruptedException
     *             If the current thread was interrupted while waiting
     * @throws SchedulerException
     *             If an error occurred during the job execution
     */
    JobExecutionContext drain() throws InterruptedException, SchedulerException;
}
