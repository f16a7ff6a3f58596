package com.syrobex.core.statemachine.lib;

/**
 * One step of a transition chain.
 */
public interface Action {

	void invoke(AbstractStateMachine stateMachine);

	StateNode getState();
}
