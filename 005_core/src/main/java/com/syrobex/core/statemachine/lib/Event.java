/*
 * Wraps a Signal, given directly or looked up by name through Signal.get, as the event object that
 * signal() hands to dispatch.
 */
package com.syrobex.core.statemachine.lib;

public class Event {

	private final Signal mSignal;

	public Event(Signal signal) {
		mSignal = signal;
	}

	public Event(String signalName) {
		mSignal = Signal.get(signalName);
	}

	public Signal getSignal() {
		return mSignal;
	}

	/**
	 * Compares the values from getValue with ==, not the Signal objects themselves.
	 */
	public boolean onSignal(Signal aSignal) {
		return mSignal.getValue() == aSignal.getValue();
	}
}
