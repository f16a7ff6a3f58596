package com.syrobex.core.ipc.lib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the type of the value a remote method replies with, and the container of the values when
 * the reply holds several; required when the method returns a reply future or queue.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Response {

    Class<?> value();

    /** The container of the values, such as List; Class means none. */
    Class<?> genericType() default Class.class;
}
