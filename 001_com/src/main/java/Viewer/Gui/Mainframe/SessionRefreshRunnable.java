package Viewer.Gui.Mainframe;

import Viewer.Session.ViewerSession;

/**
 * A runnable that unlocks a session through its lock listener.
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
        session.getLockListener().reset();
    }
}
