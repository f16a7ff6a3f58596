/*
 * Registry listener for SendTaskManager that passes removed inactive tasks to removeEntries, which
 * deletes their series; added and changed events do nothing.
 */
package com.syrobex.viewer.taskmanagement;

import java.util.List;

class TaskListChangeListener implements TaskListener
{
	final SendTaskManager owner;

	TaskListChangeListener(SendTaskManager manager)
	{
		super();
		owner = manager;
	}

	@Override
	public void onTaskAdded(TaskRegistry taskManager, List list, TaskHandle newTask) {}

	@Override
	public void onTasksRemoved(TaskRegistry taskManager, List activeTasks, List inactiveTasks)
	{
		// Only the inactive tasks of a removal are passed on.
		owner.removeEntries(inactiveTasks);
	}

	@Override
	public void onTaskChanged(TaskRegistry taskManager, TaskHandle changedTask, TaskProperty property) {}
}
