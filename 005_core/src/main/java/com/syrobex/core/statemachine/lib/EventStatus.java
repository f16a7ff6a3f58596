package com.syrobex.core.statemachine.lib;

/**
 * What a handler returns: a plain status, or a TransitionStatus that asks for a transition.
 */
public interface EventStatus {

	boolean isTransition();
}
