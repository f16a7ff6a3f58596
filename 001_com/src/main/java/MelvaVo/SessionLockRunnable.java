/*
 * Started on a new thread when a session locks; it runs a LoginController built from the manager's
 * session context and the lock window.
 */
package MelvaVo;

import com.syrobex.viewer.launcher.LoginWindowView;

class SessionLockRunnable implements Runnable {
    final LoginWindowView launcher;

    final SessionLockingManager manager;

    SessionLockRunnable(SessionLockingManager manager, LoginWindowView launcher) {
        this.manager = manager;
        this.launcher = launcher;
    }

    @Override
    public void run() {
        new LoginController(manager.context, launcher).run();
    }
}
