/*
 * Tracks one pending JobFuture per registered JobDetail and feeds it the outcomes that a Quartz
 * scheduler reports. At construction the object registers itself on the scheduler as both job
 * listener and scheduler listener, under a name derived from the scheduler's name. Each completed
 * run (jobWasExecuted) or job instantiation error (schedulerError) is offered to the matching
 * future. When the job has no trigger with a later fire time, the entry is removed and the event
 * is offered as final. Scheduler shutdown finalizes every remaining future with a shutdown
 * exception, and notifySchedulingFailure swaps a registered future for one that only rethrows the
 * scheduling error.
 */
package com.syrobex.core.scheduling.lib;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.MapMaker;
import com.google.common.collect.Maps;
import com.google.inject.Inject;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;
import com.syrobex.core.eventrecording.lib.InfrastructureDomain;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;

import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobKey;
import org.quartz.JobListener;
import org.quartz.ListenerManager;
import org.quartz.Matcher;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.listeners.SchedulerListenerSupport;

final class JobFutureNotifierImpl extends SchedulerListenerSupport implements JobListener, JobFutureNotifier
{
   /**
    * Placeholder future for a job that could not be scheduled: it reports itself done and drained
    * from the start, and both get() and drain() throw the same stored SchedulerException on every
    * call.
    */
   private static final class SchedulingFailureFuture implements JobFuture
   {
      private final JobDetail mJob;
      private final SchedulerException mException;

      private SchedulingFailureFuture( final JobDetail job, final SchedulerException cause )
      {
         mJob = job;
         mException = cause;
      }

      @Override
      public JobDetail getJobDetail()
      {
         return mJob;
      }

      @Override
      public boolean isDone()
      {
         return true;
      }

      @Override
      public JobExecutionContext get() throws SchedulerException
      {
         throw mException;
      }

      @Override
      public JobExecutionContext drain() throws SchedulerException
      {
         throw mException;
      }

      @Override
      public boolean isDrained()
      {
         return true;
      }
   }

   /**
    * Combined with the scheduler's name to form the listener name, so a scheduler can carry at
    * most one notifier; setup rejects a second one.
    */
   private final static String LISTENER_PREFIX = JobFutureNotifierImpl.class.getName() + "-";

   /**
    * Keyed by JobDetail equality. Weak values let the garbage collector drop an entry once nothing
    * else holds its future, after which events for that job find no future and are ignored. The
    * map is shared between the registering thread and Quartz callbacks, hence the concurrent map.
    */
   private final ConcurrentMap< JobDetail, JobFutureImpl > mFutures = new MapMaker()
      .concurrencyLevel( 16 )
      .weakValues()
      .makeMap();
   private final String mName;
   private final EventRecorder mEventRecorder;

   @Inject
   JobFutureNotifierImpl( final Scheduler scheduler, final EventRecorderFactory eventFactory )
   {
      // mName must be set before setup, because setup looks up and reports getName() to detect a
      // listener already registered under this name.
      mName = computeName( scheduler );
      setup( scheduler );
      mEventRecorder = eventFactory.newEventRecorder( getClass() );
   }

   private String computeName( final Scheduler scheduler )
   {
      try
      {
         return LISTENER_PREFIX + scheduler.getSchedulerName();
      }
      catch ( final SchedulerException e )
      {
         throw new IllegalArgumentException( "Unable to get scheduler's name", e );
      }
   }

   private ListenerManager setup( final Scheduler scheduler )
   {
      final ListenerManager manager;
      try
      {
         manager = scheduler.getListenerManager();
      }
      catch ( final SchedulerException e )
      {
         throw new IllegalArgumentException( "Unable to get scheduler's listener manager", e );
      }

      // Fails with IllegalArgumentException if this scheduler already has a job listener with the
      // same name, for example when a second notifier is built for the same scheduler.
      Preconditions.checkArgument( manager.getJobListener( getName() ) == null,
                                   "The scheduler for this notifier already contains a job listener named %s",
                                   getName() );

      final List< Matcher< JobKey > > matchers = Lists.newArrayList();
      manager.addJobListener( this, matchers );
      manager.addSchedulerListener( this );
      return manager;
   }

   @Override
   public void schedulerError( final String msg, final SchedulerException cause )
   {
      // Only job instantiation failures are routed to futures; every other scheduler error is
      // ignored here.
      if ( !( cause instanceof JobInstantiationException ) )
      {
         return;
      }

      final JobInstantiationException x = ( JobInstantiationException ) cause;
      final JobDetail job = x.getBundle().getJobDetail();
      // Errors for jobs with no live future are dropped before the trigger lookup is done.
      if ( !mFutures.containsKey( job ) )
      {
         return;
      }

      final boolean willFireAgain = willFireAgain( job, x.getScheduler() );
      handleEvent( job, x, willFireAgain );
   }

   @Override
   public void schedulerShuttingdown()
   {
      // Copies and then clears the map, so events arriving after the clear find no future. Each
      // copied future then receives a final SchedulerShuttingDownException naming the job class
      // and key.
      final Map< JobDetail, JobFutureImpl > futures = Maps.newHashMap( mFutures );

      mFutures.clear();
      for ( final Map.Entry< JobDetail, JobFutureImpl > future : futures.entrySet() )
      {
         final JobDetail job = future.getKey();
         final SchedulerShuttingDownException x =
               new SchedulerShuttingDownException( "Job type '" + job.getJobClass()
                  .getName() + "' with key '" + job.getKey() +
                  "' caught shutting down event" );
         finalizeFuture( future.getValue(), x );
      }
   }

   @Override
   public void jobWasExecuted( final JobExecutionContext context, final JobExecutionException jobException )
   {
      final boolean willFireAgain = willFireAgain( context.getJobDetail(), context.getScheduler() );
      // A successful run delivers the context itself and a failed run delivers the
      // JobExecutionException, so the future sees either a result or an error as its event.
      handleEvent( context.getJobDetail(), jobException == null ? context : jobException, willFireAgain );
   }

   @Override
   public String getName()
   {
      return mName;
   }

   @Override
   public void jobToBeExecuted( final JobExecutionContext context )
   {
      // NOP
   }

   @Override
   public void jobExecutionVetoed( final JobExecutionContext context )
   {
      // NOP
   }

   /**
    * Non-final events leave the entry in place for later runs. The final event removes the entry
    * first, so a job whose trigger has no next fire time after its only run is finalized and
    * forgotten. A null from get or remove means no future is waiting, and nothing happens.
    */
   private void handleEvent( final JobDetail job, final Object event, final boolean willFireAgain )
   {
      if ( willFireAgain )
      {
         final JobFutureImpl future = mFutures.get( job );
         if ( future != null )
         {
            future.offer( event );
         }
      }
      else
      {
         finalizeFuture( mFutures.remove( job ), event );
      }
   }

   private void finalizeFuture( final JobFutureImpl future, final Object event )
   {
      if ( future != null )
      {
         future.offerFinal( event );
      }
   }

   /**
    * Returns true as soon as one trigger of the job reports a next fire time; a job with no
    * triggers, or whose triggers all return null, will not fire again. If the triggers cannot be
    * read, the error is recorded and false is returned, so the future is finalized rather than
    * kept open.
    */
   private boolean willFireAgain( final JobDetail job, final Scheduler scheduler )
   {
      final JobKey jobKey = job.getKey();
      final List< ? extends Trigger > jobTriggers;
      try
      {
         jobTriggers = scheduler.getTriggersOfJob( jobKey );
      }
      catch ( final SchedulerException e )
      {
         mEventRecorder.error( "bfce0ec0-e603-4f4d-9241-d1f4fdca5ad6",
                               e,
                               "Unable to determine if the job {1} will run again. Assuming it will not",
                               mEventRecorder.newArgument( InfrastructureDomain.job, job ) );
         return false;
      }

      for ( final Trigger trigger : jobTriggers )
      {
         if ( trigger.getNextFireTime() != null )
         {
            return true;
         }
      }

      return false;
   }

   @Override public JobFuture registerJob( final JobDetail job )
   {
      // Throws IllegalStateException when a future is already mapped to an equal JobDetail.
      final JobFutureImpl jobFuture = new JobFutureImpl( job );
      Preconditions.checkState( mFutures.put( job, jobFuture ) == null,
                                "Job with type '%s' and key '%s' was already registered",
                                job.getJobClass()
                                   .getName(),
                                job.getKey() );
      return jobFuture;
   }

   @Override public JobFuture notifySchedulingFailure( final JobDetail job, final SchedulerException exception )
   {
      // Removing the entry means later scheduler events for this job reach no future; the returned
      // placeholder, not the removed future, carries the exception to the caller.
      final JobFutureImpl future = mFutures.remove( job );
      if ( future == null )
      {
         // A missing entry is only logged; the placeholder is returned either way.
         mEventRecorder.warn( "aee3c34a-e5b0-410e-80da-dc950ae029f1",
                              "No future was registered with scheduler {1} for job {2}. Returning a placeholder future",
                              mEventRecorder.newArgument( "scheduler", mName ),
                              mEventRecorder.newArgument( InfrastructureDomain.job, job ) );
      }
      return new SchedulingFailureFuture( job, exception );
   }

}
