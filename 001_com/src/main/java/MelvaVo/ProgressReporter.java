package MelvaVo;

/**
 * Provides an interface for updating a status label and progress bar that are specific
 * to a frame.
 */
public interface ProgressReporter {
	/**
	 * Shared reporter that ignores every update.
	 */
	static final ProgressReporter NO_OP = new NoOpProgressReporter();
	/**
	 * Updates the status text.
	 * @param text Null text defaults to blank.
	 */
	public abstract void setStatusText(String text);
	/**
	 * Expected in the progress bar's min to max range.
	 */
	public abstract void setProgress(int progress);

	public abstract void setProgressVisible(boolean visible);

	/**
	 * Adds a listener to be notified when a task starts or finishes.
	 */
	public abstract void addListener(ProgressListener listener);

	public abstract void start();

	public abstract void finish();
}
