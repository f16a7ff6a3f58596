package com.syrobex.common.utilities.lib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the method of an exception that returns its properties as a protobuf message; the
 * exception then has a (String, message) constructor that rebuilds it on the other side of a call.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ExceptionProperties {
}
