package com.syrobex.core.scheduling.lib;

import org.quartz.SchedulerException;

/**
 * Ends the future of a job whose scheduler shut down before the job completed.
 */
public class SchedulerShuttingDownException extends SchedulerException {

    private static final long serialVersionUID = 1L;

    public SchedulerShuttingDownException(String message) {
        super(message);
    }
}
