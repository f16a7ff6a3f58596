/*
 * Callback interface for being told when a session becomes locked and when it becomes unlocked.
 */
package MelvaVo;

public interface SessionListener {
	void onSessionLocked();
	void onSessionUnlocked();
}
