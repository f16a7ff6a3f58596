/*
 * Closes a server session away from the caller's thread: run hands the captured connection
 * parameters to the manager's server-session control, and logs any IOException with the session
 * context without rethrowing it.
 */
package MelvaVo;

import Viewer.Util.Log;

import java.io.IOException;

class ServerSessionReleaseTask implements Runnable {
    final ConnectionParams serverSession;

    final SessionLockingManager manager;

    ServerSessionReleaseTask(SessionLockingManager manager,
            ConnectionParams serverSession) {
        this.manager = manager;
        this.serverSession = serverSession;
    }

    @Override
    public void run() {
        try {
            manager.session.onSessionClosed(serverSession);
        } catch (IOException e) {
            Log.exception("Error while killing server session: "
                    + manager.context, e);
        }
    }
}
