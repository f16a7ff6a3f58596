/*
 * Callback for a named task's failure, given the exception, the task and a UI component to relate
 * any feedback to.
 */
package com.syrobex.lib.desktoputilities.util.task;

import com.syrobex.lib.logging.DebugUtilities;

import java.awt.Component;

public interface TaskExceptionHandler {

	TaskExceptionHandler LOGGING_HANDLER = new TaskExceptionHandler() {
		@Override
		public void handleException(Exception exception, NamedTask<?, ?> task, Component component) {
			// Logs only; the task and component are ignored.
			DebugUtilities.printException("Unexpected error", exception);
		}
	};

	void handleException(Exception exception, NamedTask<?, ?> task, Component component);
}
