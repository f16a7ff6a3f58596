package com.syrobex.core.statemachine.lib;

/**
 * A state machine definition that cannot be built.
 */
public class StateMachineException extends Exception {

	private static final long serialVersionUID = 1L;

	public StateMachineException(String message) {
		super(message);
	}

	public StateMachineException(String message, Throwable cause) {
		super(message, cause);
	}
}
