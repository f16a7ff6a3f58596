package com.syrobex.core.statemachine.lib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the method run on init; its name is the name of the initial pseudo-state.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface InitialState {
	/** Name of the state the machine inits into. */
	String init();
}
