package MelvaVo;

public class SessionRefreshRequests {
	/**
	 * Invoked to create a refresh request using state from the current session. 
	 */
	public static ConnectionParams createServerSession(SessionInfo context) {
		// Takes the current session values; the password is always null, the session id stands
		// in for it. SessionLockingManager calls this before clearing the session id.
		return new ConnectionParams(context.getBaseUrl(),
                                    context.getUsername(),
                                    null,
                                    context.getSessionId(),
                                    context.getServerHost(),
                                    context.getLocale());
	}
}
