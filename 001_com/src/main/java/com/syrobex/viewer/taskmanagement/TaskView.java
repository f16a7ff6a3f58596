package com.syrobex.viewer.taskmanagement;

import com.syrobex.datamodels.ObservableDataModel;

/**
 * Read-only handle that hands out TaskImpl's live fields. Values can change between calls, since
 * TaskControlImpl writes the same fields.
 */
class TaskView implements TaskHandle {

	/**
	 * One view per TaskImpl, so listeners can match handles by identity.
	 */
	final TaskImpl task;
	
	TaskView(TaskImpl task) {
		this.task = task;
	}
	
	/* (non-Javadoc)
	 * @see com.syrobex.viewer.taskmanagement.TaskHandle#isProgressVisible()
	 */
	public boolean isProgressVisible() {
		return task.progressVisible;
	}

	/* (non-Javadoc)
	 * @see com.syrobex.viewer.taskmanagement.TaskHandle#getProgress()
	 */
	public double getProgress() {
		return task.progress;
	}

	/* (non-Javadoc)
	 * @see com.syrobex.viewer.taskmanagement.TaskHandle#getProgressMessage()
	 */
	public String getProgressMessage() {
		return task.progressMessage;
	}

	/* (non-Javadoc)
	 * @see com.syrobex.viewer.taskmanagement.TaskHandle#getMessage()
	 */
	public String getMessage() {
		return task.message;
	}

	/* (non-Javadoc)
	 * @see com.syrobex.viewer.taskmanagement.TaskHandle#getDataModel()
	 */
	public ObservableDataModel getDataModel() {
		return task.dataModel;
	}

	/* (non-Javadoc)
	 * @see com.syrobex.viewer.taskmanagement.TaskHandle#getStartTime()
	 */
	public long getStartTime() {
		return task.startTime;
	}

	/* (non-Javadoc)
	 * @see com.syrobex.viewer.taskmanagement.TaskHandle#getLastActiveTime()
	 */
	public long getLastActiveTime() {
		return task.lastActiveTime;
	}

	/* (non-Javadoc)
	 * @see com.syrobex.viewer.taskmanagement.TaskHandle#getType()
	 */
	public TaskType getType() {
		return task.type;
	}

	/* (non-Javadoc)
	 * @see com.syrobex.viewer.taskmanagement.TaskHandle#getStatus()
	 */
	public TaskStatus getStatus() {
		return task.status;
	}

	/* (non-Javadoc)
	 * @see com.syrobex.viewer.taskmanagement.TaskHandle#isDone()
	 */
	public boolean isDone() {
		return task.done;
	}

	/* (non-Javadoc)
	 * @see com.syrobex.viewer.taskmanagement.TaskHandle#isCancelled()
	 */
	public boolean isCancelled() {
		return task.cancelled;
	}

	/* (non-Javadoc)
	 * @see com.syrobex.viewer.taskmanagement.TaskHandle#cancel()
	 */
	public void cancel() {
		// A handle can still cancel; this is ignored when the task is not cancellable.
		task.cancel();
	}
	
	/* (non-Javadoc)
	 * @see com.syrobex.viewer.taskmanagement.TaskHandle#isCancellable()
	 */
	public boolean isCancellable() {
		// False when the task was created with TaskRegistry.NO_OP_CANCELLABLE.
		return task.isCancellable();
	}
	
}
