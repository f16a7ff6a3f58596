/*
 * Runnable that resumes every session through the SessionManager singleton.
 */
package Viewer.Gui.Mainframe;

class SessionStopRunnable implements Runnable {
    final ConnectionHandler owner;

    SessionStopRunnable(ConnectionHandler handler) {
        owner = handler;
    }

    @Override
    public void run() {
        Viewer.Session.SessionManager.getInstance().resumeAll();
    }
}
