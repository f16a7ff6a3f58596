/*
 * Drives the viewer's login: a direct attempt from the startup parameters, then, when that is
 * skipped or fails, a dialog loop on a worker thread. startLogin chooses the path. performLogin
 * runs through LoginFlowTask and builds the login window on the EDT through LoginInfoFetcher. Both
 * paths end in authenticate, which hands the work to the InitialisationPerformer callbacks.
 */
package Viewer.Gui.Mainframe;

import MelvaVo.StartupSplashFrame;

import Viewer.Session.ViewerJarLocator;
import Viewer.Util.Log;
import Viewer.Util.ViewerRuntimeException;

import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.viewer.launcher.AbstractLoginWindow;
import com.syrobex.viewer.launcher.Bookmark;
import com.syrobex.viewer.launcher.ServerBookmark;
import com.syrobex.viewer.launcher.BookmarkUtilities;
import com.syrobex.viewer.launcher.LoginWindowView;
import com.syrobex.viewer.launcher.StatusDisplay;

import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

public class LoginFlow {
    
    private final InitialisationParameters config;
    /**
     * Package-visible so LoginInfoFetcher can reach the session manager through it.
     */
    final InitialisationPerformer callbacks;
    
    public LoginFlow(InitialisationPerformer callbacks) {
        this.config = callbacks.getParameters();
        this.callbacks = callbacks;
        WorkstationUrlUpdater.ensureDefaultUrl();
    }

    public void startLogin() {
        // When the session manager reports that a login is needed, the direct attempt never runs.
        // Otherwise the dialog loop starts only when the direct attempt returns false.
        if (callbacks.getSessionManager().needsLogin() || !attemptStandaloneLogin()) {
            runLoginAsync();
        }
    }

    private boolean attemptStandaloneLogin() {
        // we might be running in standalone mode...
        if (config.isMaximised()) {
            callbacks.setAutoLogin(false);
            URL standaloneUrl = ViewerJarLocator.getViewerJarUrl();
            if (standaloneUrl != null) {
                Bookmark standaloneBookmark =
                        new Bookmark(standaloneUrl, config.getLocale(), "none", false);
                // Dispatching does not end the method; the server URL check below still runs
                // afterwards.
                LaunchDispatcher.dispatch(standaloneBookmark, config);
            } else {
                Log.warning("Unable to get standalone URL.  Login screen will be displayed");
            }

        } else {
            callbacks.setAutoLogin(true);
        }

        // see if we were given sufficient parameters to login directly
        if (config.getServerUrl() != null) {
            ServerBookmark profile = BookmarkUtilities.findBookmark(config.getServerUrl());
            StatusDisplay statusDisplay = createLoginFrame();
            // The splash display is disposed in the finally block whether authentication succeeds,
            // fails or throws.
            try {
                if (authenticate(statusDisplay, profile)) {
                    return true;
                }
            } finally {
                statusDisplay.dispose();
            }
        }
        return false;
    }

    private void runLoginAsync() {
        LoginFlowTask task = new LoginFlowTask(this);
        // Runs performLogin on a pooled thread, so startLogin returns without waiting for the
        // dialog loop.
        CallableUtilities.getUnderlyingThreadCache().execute(task);
    }

    final void performLogin() {
        LoginWindowView loginWindow = fetchLoginInfo();
        Log.getDebug().printTrace("====[ Login Window Initialization Complete ]====");
        StatusDisplay statusDisplay = null;
        try {
            // Repeats until authenticate succeeds; a null bookmark from the dialog leaves through
            // beginSession instead.
            while (true) {
                Bookmark bookmark = showLoginDialog(loginWindow);
                if (bookmark == null) {
                    callbacks.beginSession();
                    return;
                }
                
                callbacks.setAutoLogin(!bookmark.isOffline());
                // Here progress goes to the login window's own display, not to the splash frame
                // used by the direct attempt.
                statusDisplay = getLoginWindow(loginWindow);
                Log.trace("Obtained login information from LoginFrame: " + bookmark.toString());
                LaunchDispatcher.dispatch(bookmark, config);

                if (authenticate(statusDisplay, bookmark.getServer())) {
                    break;
                }
            }
        } finally {
            if (statusDisplay != null) {
                statusDisplay.dispose();
                statusDisplay = null;
            }
        }
    }

    private boolean authenticate(StatusDisplay statusDisplay, ServerBookmark profile) {
        if (callbacks.performLogin(statusDisplay, profile)) {
            callbacks.applyLoginProfile(profile);
            return true;
        }
        // On failure the display is shown again and the callbacks end the session; with
        // SessionInitializer this closes only a session that it created itself.
        statusDisplay.show();
        callbacks.endSession();
        return false;
    }

    protected StatusDisplay createLoginFrame() {
        return new EdtLauncherWrapper(new StartupSplashFrame());
    }

    protected Bookmark showLoginDialog(LoginWindowView loginWindow) {
        return AbstractLoginWindow.requestLogin(loginWindow, true);
    }

    protected LoginWindowView fetchLoginInfo() {
        try
        {
            WorkstationUrlUpdater.ensureDefaultUrl();
            final AtomicReference<LoginWindowView> result = new AtomicReference<>();
            // invokeAndWait blocks until the EDT has built the view, and the AtomicReference
            // carries it back to this thread. Any interruption or exception from the runnable is
            // rethrown as ViewerRuntimeException.
            SwingUtilities.invokeAndWait(new LoginInfoFetcher(this, result));
            return result.get();
        }
        catch (Exception e) {
            throw new ViewerRuntimeException(e);
        }
    }
    
    protected StatusDisplay getLoginWindow(LoginWindowView loginWindow) {
        return loginWindow.getStatusDisplay();
    }
}
