/*
 * Holds a reflective method and one argument; invoke calls that method on the given state machine
 * with that argument, and any reflection failure is thrown to the caller.
 */
package com.syrobex.core.statemachine.lib;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Listener {

	protected final Method mAddListener;
	protected final Object mTrigger;

	Listener(Method addListener, Object trigger) {
		mAddListener = addListener;
		mTrigger = trigger;
	}

	void invoke(HierarchicalStateMachine anHsm) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		mAddListener.invoke(anHsm, mTrigger);
	}
}
