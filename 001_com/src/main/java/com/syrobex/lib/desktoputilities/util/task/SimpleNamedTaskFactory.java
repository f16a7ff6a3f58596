package com.syrobex.lib.desktoputilities.util.task;

/**
 * Builds a task for the given input; the task's own input type may differ from the factory's.
 */
public interface SimpleNamedTaskFactory<I> {
	SimpleNamedTask<?> create(I input);
}
