/*
 * Stand-in for the speech recognition vendor's client library (not served): marks a method of a
 * web-service interface; a static method takes no service id as its first argument.
 */
package com.mmodal.cds.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CdsMethod {
    boolean isStatic() default false;
}
