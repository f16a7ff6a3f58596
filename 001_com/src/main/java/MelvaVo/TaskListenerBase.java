package MelvaVo;

import com.syrobex.tools.lib.concurrent.CallListener;

/**
 * Task listener that gives access to the progress tracker.
 * Subclasses will invoke {@link #getReporter()} to access the appropriate progress reporter.
 */
public abstract class TaskListenerBase implements CallListener {
	/**
	 * Starts with the default provider until setContext replaces it.
	 */
	private ProgressTrackerProvider context = ProgressTrackerProvider.defaultProvider;

	
	/**
	 * Cancelling resets the progress state of the current context.
	 */
	public void handleCancel() {
		context.reset();
	}

	void setContext(ProgressTrackerProvider context) {
		this.context = context;
	}

	/**
	 * Gets the progress tracker to update the status label.
	 */
	protected ProgressReporter getReporter() {
		return context.getTracker();
	}
}
