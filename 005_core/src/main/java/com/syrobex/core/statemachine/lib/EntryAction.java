/*
 * An Action whose invoke calls enter on its one state node for the given state machine.
 */
package com.syrobex.core.statemachine.lib;

public class EntryAction implements Action {

	private final StateNode mState;

	EntryAction(StateNode state) {
		mState = state;
	}

	public void invoke(AbstractStateMachine stateMachine) {
		mState.enter(stateMachine);
	}

	public StateNode getState() {
		return mState;
	}
}
