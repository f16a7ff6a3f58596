package MelvaVo;

import Viewer.Session.ServerSessionControl;
import Viewer.Session.SessionWindowVisibilityManager;

import java.util.EventObject;

/**
 * Fired by a server session once it is started: carries what the session locking needs (the
 * session, its server-session control, its window visibility and whether idle time locks it), so a
 * listener can set up the locking manager for it.
 */
public class SessionMonitorEvent extends EventObject {
	private final ServerSessionControl sessionControl;
	private final SessionWindowVisibilityManager windowVisibility;
	private final boolean lockWhenIdle;

	public SessionMonitorEvent(SessionInfo session, ServerSessionControl sessionControl,
			SessionWindowVisibilityManager windowVisibility, boolean lockWhenIdle) {
		super(session);
		this.sessionControl = sessionControl;
		this.windowVisibility = windowVisibility;
		this.lockWhenIdle = lockWhenIdle;
	}

	/**
	 * Each call starts a new manager, which begins monitoring the session at once.
	 */
	public ViewerSessionLockListener createLockListener() {
		return new SessionLockingManager((SessionInfo) getSource(), sessionControl, windowVisibility, lockWhenIdle);
	}
}
