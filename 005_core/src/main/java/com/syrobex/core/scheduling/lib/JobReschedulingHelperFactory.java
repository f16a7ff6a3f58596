/*
 * Assisted-inject factory mirroring JobReschedulingHelper's two constructors; each call supplies
 * the listed arguments, and Guice injects the TimeSource.
 */
package com.syrobex.core.scheduling.lib;

import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.spi.TriggerFiredBundle;

public interface JobReschedulingHelperFactory
{
   public JobReschedulingHelper newHelper( JobExecutionContext executionContext );

   public JobReschedulingHelper newHelper( TriggerFiredBundle triggerFiredBundle, Scheduler scheduler );
}
