/*
 * Session listener that ignores both the lock and the unlock notification.
 */
package MelvaVo;

public class NoOpSessionListener implements SessionListener {
	@Override
	public void onSessionLocked() {
	}

	@Override
	public void onSessionUnlocked() {
	}
}
