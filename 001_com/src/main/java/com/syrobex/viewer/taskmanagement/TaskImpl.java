/*
 * Each task owns exactly one TaskView and one TaskControlImpl, built at the end of the constructor
 * after all state is set. Every change notice goes through the TaskChangeHandler that the registry
 * supplies.
 */
package com.syrobex.viewer.taskmanagement;

import com.syrobex.datamodels.ObservableDataModel;
import com.syrobex.tools.lib.concurrent.Cancellable;

import java.beans.PropertyChangeListener;

/**
 * Holds task state in package fields. TaskControlImpl writes them and TaskView reads them.
 */
final class TaskImpl {

	boolean progressVisible;
	double progress;
	String progressMessage;
	String message;
	ObservableDataModel dataModel;
	long startTime;
	long lastActiveTime;
	TaskStatus status;
	final TaskType type;
	boolean done;
	boolean cancelled;
	private Cancellable canceller;
	private TaskChangeHandler eventSink;
	private final PropertyChangeListener dataModelListener = new TaskPropertyListener(this);
	final TaskView view;
	private final TaskControlImpl control;
	
	TaskImpl(TaskChangeHandler changeHandler, TaskType type, Cancellable canceller) {
		this.eventSink = changeHandler;
		this.type = type;
		this.canceller = canceller;
		// The start time defaults to construction time in epoch milliseconds, and status starts as
		// PENDING.
		this.startTime = System.currentTimeMillis();
		this.dataModel = new InternalObservableDataModel(this);
		// Attached at construction, so the listener sees every write made through the data model
		// that either handle returns.
		this.dataModel.addPropertyChangeListener(dataModelListener);
		this.status = TaskStatus.PENDING;
		this.view = new TaskView(this);
		this.control = new TaskControlImpl(this);
	}
	
	public TaskControl getControl() {
		return control;
	}

	public TaskHandle getView() {
		return view;
	}

	public void cancel() {
		// An identity check against the shared NO_OP_CANCELLABLE, so cancel is ignored for such
		// tasks; any other canceller, even one that does nothing, makes the task cancellable.
		if (!isCancellable()) return;
		// The flag is set before the canceller runs, so isCancelled is already true if the
		// canceller throws, though no CANCELLED notice is sent in that case.
		this.cancelled = true;
		canceller.cancel();
		notifyProperty(TaskProperty.CANCELLED);
	}
	
	public boolean isCancellable() {
		return canceller != TaskRegistry.NO_OP_CANCELLABLE;
	}

	final void notifyProperty(TaskProperty property) {
		eventSink.onChange(view, property);
	}
	
}
