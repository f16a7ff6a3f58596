/*
 * Replaces the trigger that fired a job with a new trigger for the same job, starting after a
 * delay in seconds, at a given instant, or now. It is built either from a JobExecutionContext or
 * from a TriggerFiredBundle plus the Scheduler. Exactly one of mExecutionContext and
 * mTriggerFiredBundle is non-null, and getJobDetail and getTrigger read whichever is set.
 */
package com.syrobex.core.scheduling.lib;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.util.Date;

import javax.time.Instant;
import javax.time.TimeSource;

import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.spi.TriggerFiredBundle;

public class JobReschedulingHelper
{
   private final JobExecutionContext mExecutionContext;
   private final Scheduler mScheduler;
   private final TimeSource mTimeSource;
   private final TriggerFiredBundle mTriggerFiredBundle;

   @AssistedInject
   JobReschedulingHelper( final TimeSource timeSource,
                          @Assisted final JobExecutionContext executionContext )
   {
      mTimeSource = timeSource;
      mExecutionContext = executionContext;
      mScheduler = executionContext.getScheduler();
      mTriggerFiredBundle = null;
   }

   @AssistedInject
   JobReschedulingHelper( final TimeSource timeSource,
                          @Assisted final TriggerFiredBundle triggerFiredBundle,
                          @Assisted final Scheduler scheduler )
   {
      mTimeSource = timeSource;
      mExecutionContext = null;
      mScheduler = scheduler;
      mTriggerFiredBundle = triggerFiredBundle;
   }

   /**
    * Returns the exception wrapped by the JobExecutionException, or the exception itself when it
    * wraps nothing.
    */
   public Throwable getCause( final JobExecutionException exception )
   {
      return exception.getCause() == null ? exception : exception.getCause();
   }

   public Trigger rescheduleInSeconds( final int delay ) throws SchedulerException
   {
      // Uses an empty JobDataMap, so the new trigger carries no extra job data.
      return rescheduleInSeconds( delay, new JobDataMap() );
   }

   public Trigger rescheduleInSeconds( final int delay,
                                       final JobDataMap dataMap ) throws SchedulerException
   {
      // The start is the time source's current instant plus delay seconds; for example, an instant
      // of 1,000,000 ms and a delay of 30 give a Date of 1,030,000 ms. A negative delay yields a
      // start in the past.
      final Date startTime = new Date( mTimeSource.instant().plusSeconds( delay ).toEpochMillisLong() );
      final Trigger trigger =
         TriggerBuilder.newTrigger().forJob( getJobDetail() ).usingJobData( dataMap ).startAt( startTime ).build();
      return reschedule( trigger );
   }

   public Trigger rescheduleFor( final javax.time.Instant instant ) throws SchedulerException
   {
      final Trigger trigger =
         TriggerBuilder.newTrigger().forJob( getJobDetail() ).startAt( new Date( instant.toEpochMillisLong() ) )
            .build();
      // Unlike the overload below, no job data is attached to this trigger.
      return reschedule( trigger );
   }

   public Trigger rescheduleFor( final javax.time.Instant instant, final JobDataMap dataMap )
      throws SchedulerException
   {
      final Trigger trigger =
         TriggerBuilder.newTrigger().forJob( getJobDetail() ).startAt( new Date( instant.toEpochMillisLong() ) )
            .usingJobData( dataMap ).build();
      return reschedule( trigger );
   }

   public Trigger rescheduleImmediately() throws SchedulerException
   {
      final Trigger trigger = TriggerBuilder.newTrigger().forJob( getJobDetail() ).startNow().build();
      return reschedule( trigger );
   }

   /**
    * Passes the key of the trigger behind the current run to Scheduler.rescheduleJob, which
    * replaces that trigger with the new one; the scheduler's return value is ignored and the new
    * trigger is returned.
    */
   private Trigger reschedule( final Trigger trigger ) throws SchedulerException
   {
      mScheduler.rescheduleJob( getTrigger().getKey(), trigger );
      return trigger;
   }

   /**
    * Reads from the bundle only when the helper was built without an execution context.
    */
   private JobDetail getJobDetail()
   {
      return mExecutionContext == null ? mTriggerFiredBundle.getJobDetail() : mExecutionContext.getJobDetail();
   }

   private Trigger getTrigger()
   {
      return mExecutionContext == null ? mTriggerFiredBundle.getTrigger() : mExecutionContext.getTrigger();
   }
}
