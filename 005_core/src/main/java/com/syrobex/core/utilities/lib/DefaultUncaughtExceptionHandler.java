/*
 * Uncaught-exception handler that records a warning naming the dying thread and the exception's
 * class, with the throwable attached.
 */
package com.syrobex.core.utilities.lib;

import com.google.inject.Inject;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;
import com.syrobex.core.eventrecording.lib.InfrastructureDomain;

public class DefaultUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

   private final EventRecorder mEventRecorder;

   /**
    * Package-private constructor, so instances come from Guice, which binds this class in
    * CoreUtilitiesModule, or from code in this package.
    */
   @Inject
   DefaultUncaughtExceptionHandler(EventRecorderFactory factory) {
      mEventRecorder = factory.newEventRecorder(getClass());
   }

   @Override
   public void uncaughtException(Thread t, Throwable e) {
      mEventRecorder.warn(
            "6079fa49-b4f7-4e30-8894-294dd288d65a",
            e,
            "Thread {1} died due to an uncaught exception of type {2}",
            mEventRecorder.newArgument(InfrastructureDomain.threadName, t.getName()),
            mEventRecorder.newArgument(InfrastructureDomain.className, e.getClass().getName())
      );
   }
}
