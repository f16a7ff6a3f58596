/*
 * Cancel action attached to each send task by SendTaskManager.getOrCreateTask. It marks the mapped
 * task cancelled right away, then queues the database cancel for the task's date on the manager's
 * executor.
 */
package com.syrobex.viewer.taskmanagement;

import com.syrobex.tools.lib.concurrent.Cancellable;

import java.util.Date;

class CancelEntryCancellable implements Cancellable
{
	final Date date;
	final SendTaskManager owner;

	public CancelEntryCancellable(SendTaskManager manager, Date taskEntry)
	{
		super();
		owner = manager;
		date = taskEntry;
	}

	@Override
	public void cancel()
	{
		CancelEntryCallable callable = new CancelEntryCallable(this);
		// The date is the key that SendTaskManager.entriesByDate uses, so this finds the task
		// created for it.
		TaskControl task = (TaskControl) owner.entriesByDate.get(date);

		// The task can be missing from the map, for example after removeEntries dropped it; the
		// database cancel is still queued.
		if (task != null) {
			owner.markTaskCancelled(task);
		}
		owner.runInBackground(callable, "Error cancelling outgoing series entry");
		// Cancels the outstanding list load, if one is running; the next refresh call loads the
		// list again.
		owner.cancelRefresh();
	}
}
