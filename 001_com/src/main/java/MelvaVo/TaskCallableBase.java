package MelvaVo;

import java.util.concurrent.Callable;

/**
 * Task callable that gives access to the progress tracker.
 * Subclasses will invoke {@link #getReporter()} to access the appropriate progress reporter.
 */
public abstract class TaskCallableBase implements Callable {
	/**
	 * Starts with the default provider until setContext replaces it.
	 */
	private ProgressTrackerProvider context = ProgressTrackerProvider.defaultProvider;
	
	void setContext(ProgressTrackerProvider context) {
		this.context = context;
	}

	/**
	 * Gets the appropriate progress tracker to update the status label and progress bar.
	 */
	protected ProgressReporter getReporter() {
		return context.getTracker();
	}

}
