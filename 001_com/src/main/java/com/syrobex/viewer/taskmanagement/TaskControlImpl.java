/*
 * Applies writes from a task's runner to the shared TaskImpl fields, then reports the changed
 * property through TaskImpl.notifyProperty, which reaches every registry listener. Each setter
 * writes first and notifies second, so a listener that reads the handle during the callback
 * already sees the new value.
 */
package com.syrobex.viewer.taskmanagement;

import com.syrobex.datamodels.ObservableDataModel;

class TaskControlImpl implements TaskControl {
	
	final TaskImpl task;
	
	TaskControlImpl(TaskImpl task) {
		this.task = task;
	}

	/* (non-Javadoc)
	 * @see com.syrobex.viewer.taskmanagement.TaskControl#setDone(boolean)
	 */
	public void setDone(boolean done) {
		// Done fires only on a real change: setting done to its current value stores it but sends
		// no DONE event, so repeated setDone(true) calls stay quiet.
		boolean fired = (done != task.done);
		task.done = done;
		if (fired) task.notifyProperty(TaskProperty.DONE);
	}

	/* (non-Javadoc)
	 * @see com.syrobex.viewer.taskmanagement.TaskControl#setStartTime(long)
	 */
	public void setStartTime(long startTime) {
		// Unlike setDone, this setter and those below notify on every call, even when the value is
		// unchanged.
		task.startTime = startTime;
		task.notifyProperty(TaskProperty.START_TIME);
	}

	/* (non-Javadoc)
	 * @see com.syrobex.viewer.taskmanagement.TaskControl#setLastActiveTime(long)
	 */
	public void setLastActiveTime(long lastActiveTime) {
		task.lastActiveTime = lastActiveTime;
		task.notifyProperty(TaskProperty.LAST_ACTIVE_TIME);
	}

	/* (non-Javadoc)
	 * @see com.syrobex.viewer.taskmanagement.TaskControl#setProgressMessage(java.lang.String)
	 */
	public void setProgressMessage(String progressMessage) {
		task.progressMessage = progressMessage;
		task.notifyProperty(TaskProperty.PROGRESS_MESSAGE);
	}

	/* (non-Javadoc)
	 * @see com.syrobex.viewer.taskmanagement.TaskControl#setMessage(java.lang.String)
	 */
	public void setMessage(String message) {
		task.message = message;
		task.notifyProperty(TaskProperty.MESSAGE);
	}

	/* (non-Javadoc)
	 * @see com.syrobex.viewer.taskmanagement.TaskControl#setProgressVisible(boolean)
	 */
	public void setProgressVisible(boolean progressVisible) {
		task.progressVisible = progressVisible;
		task.notifyProperty(TaskProperty.PROGRESS_VISIBLE);
	}

	/* (non-Javadoc)
	 * @see com.syrobex.lib.guiutilities.progress.ProgressMeter#advanceMeter(double)
	 */
	public void advanceMeter(double progress) {
		// Stores the value as given, with no range check, and raises PROGRESS.
		task.progress = progress;
		task.notifyProperty(TaskProperty.PROGRESS);
	}

	/* (non-Javadoc)
	 * @see com.syrobex.viewer.taskmanagement.TaskControl#setStatus(com.syrobex.viewer.taskmanagement.TaskStatus)
	 */
	public void setStatus(TaskStatus status) {
		task.status = status;
		task.notifyProperty(TaskProperty.TASK_STATUS);
	}

	/* (non-Javadoc)
	 * @see com.syrobex.viewer.taskmanagement.TaskControl#getDataModel()
	 */
	public ObservableDataModel getDataModel() {
		// The same model instance that TaskView hands out, so both sides share its properties.
		return task.dataModel;
	}

	/* (non-Javadoc)
	 * @see com.syrobex.viewer.taskmanagement.TaskControl#getHandle()
	 */
	public TaskHandle getHandle() {
		// Returns the task's single TaskView, the same handle the registry gives listeners, so it
		// can be matched by identity as ReceiveTaskListener does.
		return task.view;
	}

	/* (non-Javadoc)
	 * @see com.syrobex.viewer.taskmanagement.TaskControl#cancel()
	 */
	public void cancel() {
		// Delegates to TaskImpl.cancel, which does nothing for tasks created with the no-op
		// canceller.
		task.cancel();
	}
	
}
