/*
 * Shuts down an Executor and then blocks up to a configured time for its tasks to finish. A null
 * executor and a plain Executor are only logged; an ExecutorService gets shutdown() followed by
 * awaitTermination with the injected timeout (10 seconds in CoreUtilitiesModule). The executor and
 * its display name come from the assisted ExecutorCloserFactory call.
 */
package com.syrobex.core.utilities.lib;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;
import com.syrobex.core.eventrecording.lib.InfoGranularity;
import com.syrobex.core.eventrecording.lib.NamedValue;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class ExecutorCloserWithTimeout implements ExecutorCloser {

   private final EventRecorder mEventRecorder;
   private final long mValue;
   private final TimeUnit mUnit;
   private final Executor mExecutor;
   private final String mName;

   @Inject
   ExecutorCloserWithTimeout(@TimeoutValue long value, @TimeoutUnit TimeUnit unit, EventRecorderFactory eventRecorderFactory,
         @Assisted Executor executor, @Assisted String name) {
      mEventRecorder = eventRecorderFactory.newEventRecorder(getClass());
      // Unlike ChannelGroupCloserWithTimeout, the timeout value and unit are not checked here.
      mValue = value;
      mUnit = unit;
      mExecutor = executor;
      mName = name;
   }

   @Override
   public void shutdown() {
      if (mExecutor == null) {
         mEventRecorder.tag(InfoGranularity.minutia).info(
               "614342e0-1aae-4cd3-8a95-c6f311c372e7",
               "Executor {1} was not initialized. No need to shut it down",
               name()
         );
      } else if (mExecutor instanceof ExecutorService) {
         shutdownExecutorService((ExecutorService) mExecutor);
      } else {
         // cannot do anything here...
         mEventRecorder.tag(InfoGranularity.minutia).info(
               "4902050b-464d-4a0b-b9c3-f616479f3bae",
               "Executor {1} does not need to be shut down",
               name()
         );
      }
   }

   private void shutdownExecutorService(ExecutorService executor) {
      mEventRecorder.tag(InfoGranularity.minutia).info("022a389c-ed47-4670-84e8-fbbc29b13eb3", "Shutting down executor {1}...", name());
      executor.shutdown();
      try {
         // The boolean returned by awaitTermination is not read, so the next event is logged
         // whether or not the executor finished within the timeout.
         executor.awaitTermination(mValue, mUnit);
         mEventRecorder.tag(InfoGranularity.minutia).info("0d25a64e-805b-4fc7-afee-690b9efe84d0", "Executor {1} terminated", name());
      } catch (InterruptedException e) {
         // Restore the interrupted status...
         Thread.currentThread().interrupt();
         // Interruption ends the wait early; the executor has already been told to shut down, so
         // its tasks may still be running.
         mEventRecorder.warn("97b4cf42-f361-4f68-a08f-b1a3ec34a7a4", "Interrupted while waiting for executor {1} to shut down...", name());
      }
   }

   private NamedValue<String> name() {
      return mEventRecorder.newArgument("executor", mName);
   }

}
