/*
 * Runs a state machine's init and dispatch as tasks and returns a Future for each.
 */
package com.syrobex.core.statemachine.lib;

import java.util.concurrent.Future;

public interface StateMachineExecutor {

	public Future<?> dispatch(final Object eventObject);

	public Future<?> init();

	public void shutdown();
}
