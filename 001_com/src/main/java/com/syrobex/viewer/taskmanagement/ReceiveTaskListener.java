/*
 * Keeps the tracker in step with the registry; only removal matters, so the add and change
 * callbacks are empty.
 */
package com.syrobex.viewer.taskmanagement;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class ReceiveTaskListener implements TaskListener {
	
	final ReceiveTaskTracker tracker;

	ReceiveTaskListener(ReceiveTaskTracker tracker) {
		this.tracker = tracker;
	}

	public void onTaskChanged(TaskRegistry sender, TaskHandle task, TaskProperty property) {
	}
	
	public void onTaskAdded(TaskRegistry sender, List tasks, TaskHandle task) {
	}
	
	public void onTasksRemoved(TaskRegistry sender, List tasks, List deleted) {
		// Records the removal time as the new queue clear time, so a later start-up query skips
		// studies from before it.
		tracker.markStorageUpdated();
		
		// A set makes each membership test constant-time while every tracked study is scanned.
		Set deletedSet = new HashSet(deleted);
		for (Iterator i = tracker.tasksByStudyUid.values().iterator(); i.hasNext();) {
			StudyReceiveTask taskInterface = (StudyReceiveTask) i.next();
			if (deletedSet.contains(taskInterface.getTask().getHandle())) {
				// Removing through the iterator keeps the map scan valid; a study that shows up
				// again later gets a fresh task.
				i.remove();
			}
		}
	}
}
