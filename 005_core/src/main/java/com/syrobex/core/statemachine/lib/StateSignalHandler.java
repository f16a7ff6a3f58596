package com.syrobex.core.statemachine.lib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Handles a signal while the state is active.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface StateSignalHandler {
	String state();

	String signal();

	/** "Foo" registers through a public method addFooListener(Signal); empty for none. */
	String signalProducer() default "";
}
