/*
 * An unchecked exception for failures while building a state-machine spec. The
 * AbstractStateMachine constructor declares it when it gets its spec, and the four constructors
 * match RuntimeException's.
 */
package com.syrobex.core.statemachine.lib;

public class StateMachineBuildingException extends RuntimeException {

	private static final long serialVersionUID = -6766103299198318547L;

	public StateMachineBuildingException() {
		super();
	}

	public StateMachineBuildingException(String message, Throwable cause) {
		super(message, cause);
	}

	public StateMachineBuildingException(String message) {
		super(message);
	}

	public StateMachineBuildingException(Throwable cause) {
		super(cause);
	}

}
