/*
 * An Action that only carries a state node; its invoke does nothing, unlike the entry and exit
 * actions.
 */
package com.syrobex.core.statemachine.lib;

public class StateAction implements Action {

	private final StateNode mState;

	StateAction(StateNode state) {
		mState = state;
	}

	public void invoke(AbstractStateMachine stateMachine) {
		/*
		 * No action.
		 */
	}

	public StateNode getState() {
		return mState;
	}
}
