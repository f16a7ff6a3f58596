/*
 * Shuts down an Executor without waiting for its tasks to finish. A null executor, or one that is
 * not an ExecutorService, is only logged; an ExecutorService gets shutdown() and the method
 * returns at once. The executor and its display name come from the assisted ExecutorCloserFactory
 * call, and the name is used only in log events.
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

public class ExecutorCloserAsync implements ExecutorCloser {

   private final EventRecorder mEventRecorder;
   private final Executor mExecutor;
   private final String mName;

   @Inject
   ExecutorCloserAsync(EventRecorderFactory eventRecorderFactory, @Assisted Executor executor, @Assisted String name) {
      mEventRecorder = eventRecorderFactory.newEventRecorder(getClass());
      mExecutor = executor;
      mName = name;
   }

   @Override
   public void shutdown() {
      // Null is accepted at construction, so this branch lets callers close an executor that was
      // never created.
      if (mExecutor == null) {
         mEventRecorder.tag(InfoGranularity.minutia).info(
               "26b567af-0d3d-4a03-b6a2-fe65e199682b",
               "Executor {1} was not initialized. No need to shut it down",
               name()
         );
      } else if (mExecutor instanceof ExecutorService) {
         shutdownExecutorService((ExecutorService) mExecutor);
      } else {
         // cannot do anything here...
         mEventRecorder.tag(InfoGranularity.minutia).info(
               "91e30a85-2bb7-4af5-889a-b54477198bd3",
               "Executor {1} does not need to be shut down",
               name()
         );
      }
   }

   private void shutdownExecutorService(ExecutorService executor) {
      mEventRecorder.tag(InfoGranularity.minutia).info("ed3e6402-8f2f-42a1-b14c-1e7177f34baa", "Shutting down executor {1}...", name());
      // shutdown() stops new tasks but lets queued and running ones continue; nothing here waits,
      // so they may still run after this method returns.
      executor.shutdown();
   }

   private NamedValue<String> name() {
      return mEventRecorder.newArgument("executor", mName);
   }

}
