package com.syrobex.viewer.layout.protocol;

/**
 * Represents the monitoring state of a protocol step view.
 *
 */
public interface StepViewState {

	/**
	 * A no-operation (NO_OP) state.
	 */
	StepViewState EMPTY = new PresentationChangedListener();

	/**
	 * Signifies completion of the protocol step associated with this state.
	 *
	 * @return True is the step is complete, or false otherwise.
	 */
	boolean isComplete();

	/**
	 * Indicates if the state supports interaction at the moment.
	 *
	 * @return True if the state can be interacted with, otherwise false.
	 */
	boolean isEnabled();

	/**
	 * Tells the state that it may be activated.
	 */
	void start();

	/**
	 * Tells the state that it may be deactivated.
	 */
	void stop();

	/**
	 * Allow the state to clean up user-specific settings to remove interference.
	 */
	void pause();

	/**
	 * Allow the state to prepare to work with a user again.
	 */
	void resume();

	/**
	 * Allow the state to clean up all user settings when the protocol is terminating.
	 */
	void finish();
}
