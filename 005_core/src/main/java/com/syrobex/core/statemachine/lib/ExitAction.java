/*
 * An Action whose invoke calls exit on its one state node for the given state machine.
 */
package com.syrobex.core.statemachine.lib;

public class ExitAction implements Action {

	private final StateNode mState;

	ExitAction(StateNode state) {
		mState = state;
	}

	public void invoke(AbstractStateMachine stateMachine) {
		mState.exit(stateMachine);
	}

	public StateNode getState() {
		return mState;
	}
}
