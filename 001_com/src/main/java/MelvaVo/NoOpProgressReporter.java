package MelvaVo;

/**
 * No-op reporter for tasks that wish to silently ignore updating a progress reporter.
 */
final class NoOpProgressReporter implements ProgressReporter {
	public void addListener(ProgressListener listener) {
	}

	public void start() {
	}

	public void setStatusText(String string) {
	}

	public void setProgress(int progress) {
	}

	public void setProgressVisible(boolean visible) {
	}

	public void finish() {
	}
}
