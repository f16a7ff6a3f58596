/*
 * Guice module that wires the core closing utilities: assisted-injection factories for executor,
 * external-resource and channel-group closers, plus the uncaught-exception handler and the plug-in
 * loader helper. Timeouts for the timed closers come from provider methods tagged with each
 * closer's own qualifier annotations. asPrivateModule installs the same bindings inside a private
 * module and exposes only the factories and helpers.
 */
package com.syrobex.core.utilities.lib;

import com.google.inject.AbstractModule;
import com.google.inject.PrivateModule;
import com.google.inject.Provides;
import com.google.inject.assistedinject.FactoryModuleBuilder;

import java.util.concurrent.TimeUnit;

public class CoreUtilitiesModule extends AbstractModule {

   @Override
   protected void configure() {
      // The ExecutorCloserFactory returns ExecutorCloser under two qualifiers; each qualified
      // return type is mapped to its own implementation, CloserWithTimeout to the blocking closer
      // and AsyncCloser to the non-blocking one.
      install(
            new FactoryModuleBuilder()
                  .implement(
                        ExecutorCloser.class,
                        ExecutorCloser.CloserWithTimeout.class,
                        ExecutorCloserWithTimeout.class
                  )
                  .implement(
                        ExecutorCloser.class,
                        ExecutorCloser.AsyncCloser.class,
                        ExecutorCloserAsync.class
                  )
                  .build(ExecutorCloser.ExecutorCloserFactory.class)
      );

      install(
            new FactoryModuleBuilder()
                  .implement(ExternalResourceCloser.class, ExternalResourceCloserImpl.class)
                  .build(ExternalResourceCloserFactory.class)
      );

      install(
            new FactoryModuleBuilder()
                  .implement(ChannelGroupCloser.class, ChannelGroupCloserWithTimeout.class)
                  .build(ChannelGroupCloserFactory.class)
      );

      bind(DefaultUncaughtExceptionHandler.class);
      bind(PluginLoaderHelper.class).to(PluginLoaderHelperImpl.class);
   }

   @Provides
   @ExecutorCloser.TimeoutValue
   long getExecutorTimeoutValue() {
      // Paired with the unit below, executors get 10 seconds in awaitTermination.
      return 10;
   }

   @Provides
   @ExecutorCloser.TimeoutUnit
   TimeUnit getExecutorTimeoutUnit() {
      return TimeUnit.SECONDS;
   }

   @Provides
   @ChannelGroupCloser.TimeoutValue
   long getChannelGroupTimeoutValue() {
      // Channel groups get 10 seconds to close; this must stay positive or
      // ChannelGroupCloserWithTimeout rejects it at construction.
      return 10;
   }

   @Provides
   @ChannelGroupCloser.TimeoutUnit
   TimeUnit getChannelGroupTimeoutUnit() {
      return TimeUnit.SECONDS;
   }

   /**
    * Only the five exposed keys are visible to the enclosing injector; the timeout long and
    * TimeUnit bindings stay private to this module.
    */
   public static PrivateModule asPrivateModule() {
      return new PrivateModule() {

         @Override
         protected void configure() {
            install(new CoreUtilitiesModule());

            expose(ExecutorCloser.ExecutorCloserFactory.class);
            expose(ExternalResourceCloserFactory.class);
            expose(ChannelGroupCloserFactory.class);
            expose(DefaultUncaughtExceptionHandler.class);
            expose(PluginLoaderHelper.class);
         }
      };
   }
}
