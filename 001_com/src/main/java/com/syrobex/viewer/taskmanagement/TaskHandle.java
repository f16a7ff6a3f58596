/*
 * The read side of a task, given to listeners and views: state getters plus cancel, where
 * isCancellable tells whether cancel has any effect.
 */
package com.syrobex.viewer.taskmanagement;

import com.syrobex.datamodels.ObservableDataModel;
import com.syrobex.tools.lib.concurrent.Cancellable;

public interface TaskHandle extends Cancellable {
	
	boolean isProgressVisible();

	double getProgress();

	String getProgressMessage();

	String getMessage();

	ObservableDataModel getDataModel();

	long getStartTime();

	long getLastActiveTime();

	TaskType getType();

	TaskStatus getStatus();

	boolean isDone();
	
	boolean isCancellable();

	boolean isCancelled();
	
}
