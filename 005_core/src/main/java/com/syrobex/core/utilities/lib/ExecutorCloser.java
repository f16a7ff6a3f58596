package com.syrobex.core.utilities.lib;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.Executor;

/**
 * Shuts down one executor chosen when the closer is created.
 */
public interface ExecutorCloser {

   void shutdown();

   /** Selects the closer that waits up to the timeout for the executor to terminate. */
   @BindingAnnotation
   @Target({ ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD })
   @Retention(RetentionPolicy.RUNTIME)
   @interface CloserWithTimeout {
   }

   /** Selects the closer that starts the shutdown and returns at once. */
   @BindingAnnotation
   @Target({ ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD })
   @Retention(RetentionPolicy.RUNTIME)
   @interface AsyncCloser {
   }

   @BindingAnnotation
   @Target({ ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD })
   @Retention(RetentionPolicy.RUNTIME)
   @interface TimeoutValue {
   }

   @BindingAnnotation
   @Target({ ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD })
   @Retention(RetentionPolicy.RUNTIME)
   @interface TimeoutUnit {
   }

   /**
    * Assisted-inject factory; CoreUtilitiesModule binds each annotated product.
    */
   interface ExecutorCloserFactory {

      @CloserWithTimeout
      ExecutorCloser newCloserWithTimeout(Executor executor, String name);

      @AsyncCloser
      ExecutorCloser newAsyncCloser(Executor executor, String name);
   }
}
