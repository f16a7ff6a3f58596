package com.syrobex.core.statemachine.lib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Handles events of the type of the method parameter while the state is active.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface StateEventHandler {
	String state();

	/** "Foo" registers through a public method addFooListener(Class); empty for none. */
	String eventProvider() default "";
}
