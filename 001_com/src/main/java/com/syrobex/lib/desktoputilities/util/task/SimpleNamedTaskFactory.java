package com.syrobex.lib.desktoputilities.util.task;

/**
 * Builds a task for the given input.
 */
public interface SimpleNamedTaskFactory {
	SimpleNamedTask create(Object input);
}
