/*
 * Runs a SimpleNamedTask under a message, taking its input either as a value or from a Callable.
 */
package com.syrobex.lib.desktoputilities.util.task;

import java.util.concurrent.Callable;

public interface NamedTaskExecutor<I> {

	void executeTask(SimpleNamedTask<I> namedTask, I taskInput, String message);

	void executeTask(SimpleNamedTask<I> task, Callable<? extends I> callableTask, String message);
}
