/*
 * Holds the built shape of a state machine: its top and initial states, a map from names to
 * states, and the reflective listener registrations. AbstractStateMachine reads the top and
 * initial states in init and resolves names through getState. It calls transitionTo after a
 * handler asks for a transition. transitionTo first calls exitTo on the current state with the
 * transition source, then runs the source's TransitionChain for the target, building the chain
 * first when canExecute is false. The map and list are copied into immutable collections, so their
 * contents stay fixed after construction.
 */
package com.syrobex.core.statemachine.lib;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.InfoGranularity;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class StateMachineSpec {

	private final EventRecorder mRecorder;

	/*
	 * A list of methods that can be invoked to add listeners to the state-machine methods.
	 */
	private final List<Listener> mAddListenerMethods;

	/* Needed to enter the state machine on init */
	private final StateNode mInitialState;

	/* Needed when executing transitions */
	private final StateNode mTopState;

	/**
	 * Keyed by state name; getState returns null for an unknown name, as Map.get does.
	 */
	private final Map<String, StateNode> mStates;

	/**
	 * The asserts only run when assertions are enabled; otherwise a null top or initial state is
	 * stored without a check.
	 */
	StateMachineSpec(StateNode topState, StateNode initialState, List<Listener> listenerMethods, final Map<String, StateNode> states, EventRecorder eventRecorder) {
		mTopState = topState;
		mInitialState = initialState;
		assert mInitialState != null : "InitialState is null";
		assert mTopState != null : "Top state is null";
		// Guava's copyOf methods throw NullPointerException on null keys, values or elements, so
		// the passed collections must hold no nulls.
		mStates = ImmutableMap.copyOf(states);
		mAddListenerMethods = ImmutableList.copyOf(listenerMethods);
		mRecorder = eventRecorder;
	}

	/**
	 * Calls each registration on the state machine in list order; the first reflection failure
	 * ends the loop, so no later listener is added.
	 */
	void addListeners(HierarchicalStateMachine anHSM) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		Iterator<Listener> iterator = mAddListenerMethods.iterator();
		while (iterator.hasNext()) {
			Listener addListener = iterator.next();
			addListener.invoke(anHSM);
		}
	}

	StateNode getInitialState() {
		return mInitialState;
	}

	StateNode getTopState() {
		return mTopState;
	}

	StateNode getState(String stateName) {
		return mStates.get(stateName);
	}

	/**
	 * Returns the new current state. The transition source can be an ancestor of curState when the
	 * event was passed up with DEFER_TO_PARENT, so exitTo gets both the leaf state and the source.
	 */
	StateNode transitionTo(AbstractStateMachine hierarchicalStateMachine, StateNode curState, StateNode transitionSource, String targetStateName, boolean externalTransition) {
		assert getState(targetStateName) != null : "The name passed in is not of a state handler belonging to this HierarchicalStateMachine.";
		mRecorder.tag(InfoGranularity.minutia).info("edf4a733-cff8-47d2-a85b-4d133cc030e7", "{1}] {2} --> {3}", mRecorder.newArgument("name", hierarchicalStateMachine.getName()),
				mRecorder.newArgument("fromState", curState.getName()),
				mRecorder.newArgument("toState", targetStateName));
		// Exiting comes before the chain runs, so the exit actions of old states run before any
		// entry into new states.
		curState.exitTo(hierarchicalStateMachine, transitionSource);
		return executeTransition(hierarchicalStateMachine, targetStateName, transitionSource, externalTransition);
	}

	private final StateNode executeTransition(AbstractStateMachine hierarchicalStateMachine, String targetStateName, StateNode transitionSource, boolean externalTransition) {
		// The chain comes from the source state and is requested by target name together with the
		// external flag, so internal and external transitions to one target are asked for
		// separately.
		final TransitionChain chain = transitionSource.getTransitionChain(targetStateName, externalTransition);
		if (chain.canExecute()) {
			return chain.execute(hierarchicalStateMachine);
		}
		else {
			/* the chain cannot be executed yet, so it is built first */
			final StateNode targetState = mStates.get(targetStateName);
			assert (targetState != null) : "The target state of this transition must be non-null";
			// Only this build path needs the target node; on the other path the chain executes
			// without it.
			return chain.buildAndExecute(hierarchicalStateMachine, getTopState(), targetState, transitionSource, externalTransition);
		}
	}
}
