/*
 * Session id tracker that does nothing: listeners are never stored or notified, setSessionId
 * discards its value, and getSessionId always returns null.
 */
package Viewer.Session;

import com.syrobex.lib.desktoputilities.session.SessionIdListener;

public class NoOpSessionIdTracker implements MutableSessionIdTracker {
    @Override
    public void addWeakSessionIdListener(SessionIdListener listener) {
    }

    @Override
    public void removeSessionIdListener(SessionIdListener listener) {
    }

    @Override
    public String getSessionId() {
        return null;
    }

    @Override
    public void setSessionId(String sessionId) {
    }
}
