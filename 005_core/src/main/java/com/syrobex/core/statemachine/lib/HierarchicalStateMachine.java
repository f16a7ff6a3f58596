package com.syrobex.core.statemachine.lib;

/**
 * A state machine whose states nest; events go to the current state and up to its ancestors.
 */
public interface HierarchicalStateMachine {

	String getName();

	String getStateName();

	boolean isStarted();

	boolean isInState(String stateName);

	void init();

	void dispatch(Object eventObject);
}
