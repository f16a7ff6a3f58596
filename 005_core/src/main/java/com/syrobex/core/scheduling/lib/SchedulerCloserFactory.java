package com.syrobex.core.scheduling.lib;

import org.quartz.Scheduler;

/**
 * Assisted-inject factory; BaseSchedulingModule binds its product to SchedulerCloserImpl.
 */
public interface SchedulerCloserFactory {

    SchedulerCloser newCloser(Scheduler scheduler, boolean waitForJobs);
}
