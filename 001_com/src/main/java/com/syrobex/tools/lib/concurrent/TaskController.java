package com.syrobex.tools.lib.concurrent;

import java.util.concurrent.TimeoutException;

/**
 * The get methods declare the package's own ExecutionException and CancellationException types.
 */
public interface TaskController<T> extends Cancellable
{
	/**
	 * Cancels the task.
	 */
	void cancel();

	/**
	 * Returns the result of the task.
	 */
	T get() throws ExecutionException, InterruptedException, CancellationException;

	/**
	 * Returns the result of the task, waiting at most the given timeout.
	 */
	T get(long timeout) throws ExecutionException, InterruptedException, CancellationException, TimeoutException;

	/**
	 * Returns true if <code>cancel()</code> has been called
	 */
	boolean isCancelled();

	/**
	 * Returns true if the task has finished execution
	 */
	boolean isDone();
}
