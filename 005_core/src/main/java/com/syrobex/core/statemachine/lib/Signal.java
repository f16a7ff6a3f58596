package com.syrobex.core.statemachine.lib;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A named signal. Signals are interned by name, so each name has one instance and one value.
 */
public final class Signal {

	private static final ConcurrentMap<String, Signal> SIGNALS = new ConcurrentHashMap<String, Signal>();
	private static final AtomicInteger NEXT_VALUE = new AtomicInteger();

	private final String mName;
	private final int mValue;

	Signal(String name) {
		mName = name;
		mValue = NEXT_VALUE.getAndIncrement();
		SIGNALS.putIfAbsent(name, this);
	}

	/**
	 * Returns the signal of that name, creating it on first use.
	 */
	public static Signal get(String name) {
		Signal signal = SIGNALS.get(name);
		if (signal == null) {
			new Signal(name);
			signal = SIGNALS.get(name);
		}
		return signal;
	}

	public int getValue() {
		return mValue;
	}

	@Override
	public String toString() {
		return mName;
	}
}
