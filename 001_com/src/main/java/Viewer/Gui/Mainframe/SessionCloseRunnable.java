/*
 * Runnable that suspends every session through the SessionManager singleton.
 */
package Viewer.Gui.Mainframe;

class SessionCloseRunnable implements Runnable {
    final ConnectionHandler owner;

    SessionCloseRunnable(ConnectionHandler handler) {
        owner = handler;
    }

    @Override
    public void run() {
        Viewer.Session.SessionManager.getInstance().suspendAll();
    }
}
