/*
 * Receives progress messages to show while an access grant is in progress.
 */
package MelvaVo;

public interface StatusListener {
	void onStatus(final String a_message);
}
