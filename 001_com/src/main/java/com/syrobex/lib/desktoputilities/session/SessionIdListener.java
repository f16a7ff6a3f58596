package com.syrobex.lib.desktoputilities.session;

/**
 * Indicates an interested peripheral observer.
 * 
 * Registered via {@link SessionIdTracker#addWeakSessionIdListener(SessionIdListener)}.
 */
public interface SessionIdListener {

    /**
     * Notifies that the session id has been renewed successfully. This effectively equates to granting a new session id
     * to a client that had already acquired a session id previously. This allows a change listener to clear any older
     * cached query results, reattempt a failed query, etc.
     */
    void sessionIdRenewed();

    /**
     * Notifies that the session id will invalidate in the near future. Any ongoing calls to
     * {@link SessionIdProvider#getSessionId()} __will__ return a valid id until notification is received.
     * 
     * This is typically fired just once at some number of minutes before a session expires, so that the client has
     * time to complete anything in progress. The session id is treated as a new unknown value once this event is
     * called, so there will be no problem with a user attempting to successfully query for a new session id that is
     * already expired when the following event fires for all listeners:
     * 
     * @see #sessionIdRenewed()
     */
    void sessionIdWillInvalidate();
}
