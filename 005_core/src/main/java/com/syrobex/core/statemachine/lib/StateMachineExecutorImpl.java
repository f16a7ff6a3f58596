/*
 * Adapts a state machine to an ExecutorService. Init and each dispatch are wrapped in a Runnable
 * and submitted, so the caller gets a Future instead of running the call itself. An exception from
 * the state machine shows up through Future.get, not in the caller. Which thread runs a task, and
 * in what order tasks run, depend on the executor that is passed in.
 */
package com.syrobex.core.statemachine.lib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class StateMachineExecutorImpl implements StateMachineExecutor {

	private final ExecutorService mExecutorService;
	private final HierarchicalStateMachine mStateMachine;

	public StateMachineExecutorImpl(ExecutorService executorService, HierarchicalStateMachine stateMachine) {
		mExecutorService = executorService;
		mStateMachine = stateMachine;
	}

	public Future<?> dispatch(final Object eventObject) {
		return mExecutorService.submit(newDispatchRunnable(eventObject));
	}

	public Future<?> init() {
		return mExecutorService.submit(newInitRunnable());
	}

	private Runnable newDispatchRunnable(final Object eventObject) {
		return new Runnable() {

			public void run() {
				mStateMachine.dispatch(eventObject);
			}
		};
	}

	private Runnable newInitRunnable() {
		return new Runnable() {

			public void run() {
				mStateMachine.init();
			}
		};
	}

	/**
	 * Already submitted init and dispatch tasks still run, but new submissions are rejected;
	 * because the executor service is passed in, other code using it is shut down too.
	 */
	public void shutdown() {
		mExecutorService.shutdown();
	}

}
