/*
 * Locks the session when the user goes idle, passing true to setLocked; becoming active again does
 * nothing.
 */
package MelvaVo;

import GuiUtilities.IdleTracker.UserIdleListener;

class UserIdleHandler implements UserIdleListener {

    final SessionActivityMonitor monitor;

    UserIdleHandler(SessionActivityMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void userActive() {
    }

    @Override
    public void userIdle() {
        monitor.lockManager.setLocked(true);
    }
}
