package Viewer.Gui.Mainframe;

import Viewer.Session.ViewerSession;

/**
 * A runnable that refreshes a session after a login: a locked session is unlocked through its lock
 * listener, a new one announces its session id again to the features built after it was set.
 */
final class SessionRefreshRunnable implements Runnable
{
    final ViewerSession session;

    /**
     * Create a SessionRefreshRunnable for a session.
     * 
     * @param session
     *            The session to refresh.
     */
    SessionRefreshRunnable(ViewerSession session) {
        // The refresh happens in run, so where it executes depends on the thread that runs this
        // object.
        this.session = session;
    }

    @Override
    public void run()
    {
        if (session.isLocked()) {
            session.getLockListener().reset();
        } else {
            session.setSessionId(session.getSessionId(), true);
        }
    }
}
