/*
 * Default DatabaseJob whose reschedule does nothing and whose connection context is the shared
 * no-op instance.
 */
package com.syrobex.core.db.lib;

import org.quartz.JobExecutionContext;
import org.quartz.SchedulerException;

public class DatabaseJobAdapter implements DatabaseJob {
    @Override
    public void reschedule(JobExecutionContext context, Exception exception) throws SchedulerException {
    }

    @Override
    public ConnectionContext getConnectionContext() {
        return NoOpConnectionContext.getInstance();
    }
}
