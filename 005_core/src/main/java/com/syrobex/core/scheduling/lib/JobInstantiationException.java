package com.syrobex.core.scheduling.lib;

import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.spi.TriggerFiredBundle;

/**
 * A job could not be created when its trigger fired; keeps the bundle and scheduler so that the
 * job's future can be told.
 */
class JobInstantiationException extends SchedulerException {

    private static final long serialVersionUID = 1L;

    private final transient TriggerFiredBundle mBundle;
    private final transient Scheduler mScheduler;

    JobInstantiationException(TriggerFiredBundle bundle, Scheduler scheduler, String message, Throwable cause) {
        super(message, cause);
        mBundle = bundle;
        mScheduler = scheduler;
    }

    TriggerFiredBundle getBundle() {
        return mBundle;
    }

    Scheduler getScheduler() {
        return mScheduler;
    }
}
