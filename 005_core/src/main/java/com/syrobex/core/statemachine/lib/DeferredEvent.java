/*
 * Pairs an event with the state node that was current when the event was deferred, so dispatch can
 * retry it once the current state is a different node.
 */
package com.syrobex.core.statemachine.lib;

public class DeferredEvent {

	private final StateNode mStateNode;
	private final Object mEvent;

	public DeferredEvent(StateNode stateNode, Object event) {
		mStateNode = stateNode;
		mEvent = event;
	}

	public StateNode getStateNode() {
		return mStateNode;
	}

	public Object getEvent() {
		return mEvent;
	}
}
