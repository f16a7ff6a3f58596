package com.syrobex.core.statemachine.lib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One state of a @States declaration.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface State {
	String name();

	String parent();

	/** Name of the initial sub-state; empty for none. */
	String init() default "";

	Class<?>[] deferEvents() default {};

	String[] deferSignals() default {};
}
