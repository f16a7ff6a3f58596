/*
 * Passes the series list loaded by SeriesListLoader to SendTaskManager.updateEntries on success;
 * exceptions are logged with the message given at construction.
 */
package com.syrobex.viewer.taskmanagement;

import java.util.List;

class TaskListUpdateCallback extends ErrorLoggingCallAdapter
{
	final SendTaskManager owner;

	TaskListUpdateCallback(SendTaskManager manager, String errorMessage)
	{
		super(errorMessage);
		owner = manager;
	}

	@Override
	public void handleSuccess(Object result)
	{
		owner.updateEntries((List) result);
	}
}
