/*
 * Contract for a session's lock state: set and query the locked flag, reset it, and close the
 * listener.
 */
package MelvaVo;

public interface ViewerSessionLockListener {
	void setLocked(boolean locked);
	void reset();
	boolean isLocked();
	void close();
}
