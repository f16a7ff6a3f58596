/*
 * Narrows JobResultProvider to Quartz job execution contexts, with both get and drain able to
 * throw SchedulerException.
 */
package com.syrobex.core.scheduling.lib;

import org.quartz.JobExecutionContext;
import org.quartz.SchedulerException;

public interface SimpleExecutionContextProvider extends JobResultProvider<JobExecutionContext, SchedulerException> {

	JobExecutionContext get() throws SchedulerException;

	JobExecutionContext drain() throws SchedulerException;
}
