package MelvaVo;

/**
 * Listener notified when a background task starts or finishes.
 */
public interface ProgressListener {
	void finish();

	void start();
}
