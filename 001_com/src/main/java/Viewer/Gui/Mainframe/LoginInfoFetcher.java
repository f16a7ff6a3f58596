/*
 * Run on the EDT by LoginFlow.fetchLoginInfo, it builds the launcher config from the session
 * manager and stores it in the reference that the waiting caller then reads.
 */
package Viewer.Gui.Mainframe;

import com.syrobex.viewer.launcher.LoginWindowView;

import java.util.concurrent.atomic.AtomicReference;

class LoginInfoFetcher implements Runnable {
    
    final AtomicReference<LoginWindowView> result;
    final LoginFlow owner;

    LoginInfoFetcher(LoginFlow owner, AtomicReference<LoginWindowView> result) {
        this.owner = owner;
        this.result = result;
    }
    
    @Override
    public void run() {
        result.set(owner.callbacks.getSessionManager().createLauncherConfig());
    }
    
}
