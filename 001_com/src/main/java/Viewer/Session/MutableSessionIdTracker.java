/*
 * A session id tracker whose session id can also be set by callers.
 */
package Viewer.Session;

import com.syrobex.lib.desktoputilities.session.SessionIdTracker;

public interface MutableSessionIdTracker extends SessionIdTracker {
    void setSessionId(String sessionId);
}
