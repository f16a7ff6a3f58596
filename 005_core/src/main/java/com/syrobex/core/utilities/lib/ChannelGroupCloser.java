/*
 * Interface for a closer tied to one channel group, plus two Guice binding annotations that mark
 * the injected timeout value and its unit.
 */
package com.syrobex.core.utilities.lib;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Closes one channel group chosen when the closer is created.
 */
public interface ChannelGroupCloser {

   void close();

   /**
    * Guice qualifier; RUNTIME retention lets Guice see it when it matches bindings.
    */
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
}
