package MelvaVo;

public class SessionRefreshRequests {
	/**
	 * Invoked to create a refresh request using state from the current session. 
	 */
	public static ConnectionParams createServerSession(SessionInfo context) {
		// Takes the current session values; the third argument is always null.
		// SessionLockingManager calls this before clearing the session id.
		return new ConnectionParams(context.getServerUrl(),
                                    context.getSessionId(), 
                                    null,
                                    context.getServerHost(), 
                                    context.getUserName(),
                                    context.getLocale());
	}
}
