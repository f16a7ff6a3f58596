package com.syrobex.viewer.taskmanagement;

import java.util.List;

public interface TaskListener {

	/**
	 * Called for every property notification, including repeats of an unchanged value.
	 */
	void onTaskChanged(TaskRegistry sender, TaskHandle task,
			TaskProperty property);

	/**
	 * Handlers should copy the list if they want to use it after
	 * the callback returns.
	 */
	void onTaskAdded(TaskRegistry sender, List tasks, TaskHandle task);

	/**
	 * Handlers should copy the lists if they want to use them after
	 * the callback returns.
	 */
	void onTasksRemoved(TaskRegistry sender, List tasks, List deleted);
	
}
