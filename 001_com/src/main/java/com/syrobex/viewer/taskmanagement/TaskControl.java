/*
 * The write side of a task, given to whatever runs the work: setters that update state and notify
 * listeners, progress through ProgressMeter, cancel, and access to the read-only handle.
 */
package com.syrobex.viewer.taskmanagement;

import com.syrobex.datamodels.ObservableDataModel;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.tools.lib.concurrent.Cancellable;

public interface TaskControl extends ProgressMeter, Cancellable {

	void setDone(boolean done);

	void setStartTime(long startTime);

	void setLastActiveTime(long lastActiveTime);

	void setProgressMessage(String progressMessage);

	void setMessage(String message);

	ObservableDataModel getDataModel();

	void setProgressVisible(boolean progressVisible);

	void setStatus(TaskStatus status);
	
	TaskHandle getHandle();
	
}
