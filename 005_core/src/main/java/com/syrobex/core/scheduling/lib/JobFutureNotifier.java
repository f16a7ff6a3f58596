package com.syrobex.core.scheduling.lib;

import org.quartz.JobDetail;
import org.quartz.SchedulerException;

/**
 * Keeps a future for each registered job and completes it from the scheduler's events.
 */
interface JobFutureNotifier {

    /**
     * Registers the job before it is scheduled and returns the future its runs complete.
     */
    JobFuture registerJob(JobDetail job);

    /**
     * Completes the registered future of a job that could not be scheduled with the exception.
     */
    JobFuture notifySchedulingFailure(JobDetail job, SchedulerException exception);
}
