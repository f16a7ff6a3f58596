/*
 * Lock listener that ignores every call; isLocked always returns false.
 */
package MelvaVo;

public class NoOpLockListener implements ViewerSessionLockListener{
	@Override
	public void setLocked(boolean locked) {
	}

	@Override
	public void reset() {
	}

	@Override
	public boolean isLocked() {
		return false;
	}

	@Override
	public void close() {
	}
}
