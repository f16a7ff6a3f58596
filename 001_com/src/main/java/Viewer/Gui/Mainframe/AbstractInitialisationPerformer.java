/*
 * Runs a viewer session through creation, login, data-source setup and the handover to viewing.
 * Each server-specific step is delegated to a SessionStrategy built from the
 * InitialisationParameters. startSession has to run first, because attemptLogin, startAutoLogin,
 * openDataSource, setSessionLock, beginViewing and the other helpers all read the session field it
 * sets. The autoLogin flag set through setAutoLogin is read at each call to attemptLogin and
 * setSessionLock, so its value at that moment is what gets passed on. configureProxy replaces the
 * JVM-wide default ProxySelector, which affects every connection the process opens afterwards.
 */
package Viewer.Gui.Mainframe;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.AccountStatusChecker;
import MelvaVo.AuthErrorType;
import MelvaVo.UserLoadException;
import MelvaVo.AuthenticationFailure;
import MelvaVo.ViewerLocalization;

import Viewer.Session.CdSessionStrategy;
import Viewer.Session.SessionManager;
import Viewer.Session.SessionStrategy;
import Viewer.Session.ViewerSession;
import Viewer.Util.DataSourceManager;
import Viewer.Util.Log;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.net.proxy.WebProxyManagementUtilities;
import com.syrobex.lib.net.proxy.WebProxyManagementUtilities.ProxyConnectionType;
import com.syrobex.preferences.roaming.RoamingProfileBackingStore;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.intelepacs.IntelePacsDataSourceProvider;
import com.syrobex.viewer.launcher.BookmarkDialog.BookmarkUrlValidator.ValidationResult;
import com.syrobex.viewer.launcher.ServerBookmark;
import com.syrobex.viewer.launcher.BookmarkUtilities;
import com.syrobex.viewer.launcher.HttpBookmarkUrlValidator;
import com.syrobex.viewer.launcher.StatusDisplay;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.net.ProxySelector;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Collection;

import javax.swing.SwingUtilities;

public abstract class AbstractInitialisationPerformer
        implements InitialisationPerformer {

    /**
     * Built once from the parameters. Privileges, user loading, the backing store, the data source
     * and session configuration are all asked of it.
     */
    private final SessionStrategy sessionManager;
    /**
     * Obtained from the strategy's createFrame; beginViewing hands the finished session to it.
     */
    private final SessionListener sessionStarter;
    protected final InitialisationParameters parameters;
    /**
     * Null until startSession or setSession runs. matchesSession throws IllegalStateException
     * while it is null.
     */
    protected ViewerSession session;
    /**
     * False until setAutoLogin is called. It is forwarded to loadUser in attemptLogin and to
     * configureSession in setSessionLock, but startAutoLogin uses its own parameter instead.
     */
    private boolean autoLogin;

    protected AbstractInitialisationPerformer(InitialisationParameters params) {
        this.parameters = params;
        // The strategy has to exist before createFrame can be called on it, which fixes the order
        // of these two assignments.
        this.sessionManager = SessionStrategy.create(params);
        this.sessionStarter = sessionManager.createFrame(params);
    }

    /**
     * Starts a new session.
     */
    protected void startSession() {
        // The second argument is true exactly when the parameters carry a non-null password.
        setSession(new ViewerSession(parameters.getServerUrl(), parameters.getPassword() != null));
        // The lock configuration is applied at once with the autoLogin value current at this
        // moment, before the session is registered globally.
        setSessionLock(true);

        // Notify the session manager that a new session is just created
        SessionManager.getInstance().addSession(session);
    }

    protected void setSession(ViewerSession session) {
        this.session = session;
    }

    /**
     * The autoLogin parameter shadows the field of the same name. The method returns false after
     * showing a titled error when running on Mac OS X for a user without the Mac client privilege,
     * unless the strategy is a CdSessionStrategy. Otherwise it initialises the session and returns
     * true.
     */
    protected final boolean startAutoLogin(StatusDisplay statusDisplay, boolean autoLogin) {

        Collection privileges = sessionManager.getPrivilegeList(session.getUser());
        if (PlatformUtilities.isMacOSX() && !privileges.contains(PrivilegeSet.MAC_CLIENT)
                && !(sessionManager instanceof CdSessionStrategy)) {
            statusDisplay.showMessageWithTitle(
                ViewerLocalization.getLocalizedString("AbstractInitialisationPerformer.MelvaVoError.Title"),
                ViewerLocalization.getLocalizedString("AbstractInitialisationPerformer.MissingPrivileges.ErrorMessage"));
            return false;
        }
        Log.trace("Automatic login is: " + (autoLogin ? "ENABLED." : "DISABLED.")
                + " User activity tracking to lock session when idle will be: " + (autoLogin ? "DISABLED." : "ENABLED."));

        // Idle tracking is the inverse of auto-login: with autoLogin true the fourth argument is
        // false, as the trace above reports.
        session.initialize(sessionManager.isActive(),
                sessionManager.isLicenseValid(),
                sessionManager.isOffline(),
                !autoLogin,
                privileges,
                parameters.isKeepAlive());

        return true;
    }

    /**
     * Returns true once the strategy has loaded the user. Either failure type shows its error's
     * title and message and falls through to return false.
     */
    protected boolean attemptLogin(StatusDisplay statusDisplay, ServerBookmark bookmark) {
        try {
            sessionManager.loadUser(session, autoLogin);
            return true;
        } catch (AuthenticationFailure authFailure) {
            // If the credentials in the bookmark don't work, remove them
            // for auto-login
            if (bookmark.matchesUsername(session.getUsername())) {
                Log.trace(new StringBuilder("Remove auto-login: ") //$NON-NLS-1$
                        .append("Authentication failed for user '") //$NON-NLS-1$
                        .append(bookmark.getUsername())
                        .append("' on server '") //$NON-NLS-1$
                        .append(bookmark.getUrl()).append("'.").toString()); //$NON-NLS-1$
                // Stored credentials are cleared only when the session's username matches the
                // bookmark's, so a failure for a different user leaves the bookmark's saved login
                // in place.
                BookmarkUtilities.clearCredentials(bookmark.getUrl());
            }

            AuthErrorType errorType = authFailure.getErrorType();
            statusDisplay.showMessageWithTitle(errorType.getTitle(), errorType.getMessage());
        } catch (UserLoadException authException) {
            // A user-load failure is reported the same way but never touches the bookmark's stored
            // credentials.
            AuthErrorType errorType = authException.getErrorType();
            statusDisplay.showMessageWithTitle(errorType.getTitle(), errorType.getMessage());
        }

        return false;
    }

    protected RoamingProfileBackingStore getProfileStore() {
        return sessionManager.getBackingStore(session);
    }

    protected void openDataSource() {
        // A null source leaves the session without a data source and skips global registration.
        DataSource source = sessionManager.getDataSource(session);
        if (source != null) {

            // Register data sources of this type with the global data source manager
            if (source.getType() == IntelePacsDataSourceProvider.PROVIDER) {
                // Only sources of this one provider type are added to the global manager; the type
                // test compares references with ==.
                DataSourceManager.getInstance().getDataSourceManager().addDataSource(source);
            }

            session.setDataSource(source);
        }
    }

    protected void showLockDialog(Component comp) {
        // Sessions whose server is not enabled skip the account status check entirely.
        if (!session.isServerEnabled()) {
            return;
        }

        Frame parentFrame = getParentFrame(comp);
        // The frame passed here can be null, since getParentFrame returns null when comp is not
        // inside a Frame.
        AccountStatusChecker.checkAccountStatus(session, parentFrame);
    }

    /**
     * Returns comp itself when it is a Frame, otherwise its nearest window ancestor if that is a
     * Frame. It returns null when the ancestor is some other Window, such as a Dialog, or when
     * comp has no window.
     */
    protected Frame getParentFrame(Component comp) {
        if (comp instanceof Frame) {
            return (Frame) comp;
        }

        Window parentWindow = SwingUtilities.getWindowAncestor(comp);

        return parentWindow instanceof Frame ? (Frame) parentWindow : null;
    }

    protected void setSessionLock(boolean enabled) {
        // Passes the current autoLogin flag to the strategy together with the requested lock
        // state.
        sessionManager.configureSession(session, autoLogin, enabled);
    }

    protected void beginViewing() {
        sessionStarter.onSession(session);
    }

    protected void reportConnectionError(String title, StatusDisplay statusDisplay) {
        // The session's host name fills argument {0} of the localized pattern.
        statusDisplay.showMessageWithTitle(title, MessageFormat.format(
                ViewerLocalization.getLocalizedString("AbstractInitialisationPerformer.ErrorConnectingToPacs.FormattedMessage"), session.getHostName()));
    }

    protected boolean isAutoLoginEnabled() {
        return autoLogin;
    }

    @Override
    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    /**
     * The strategy applies the bookmark first, then the session is refreshed through a
     * SessionRefreshRunnable handed to the invoke-and-wait helper.
     */
    @Override
    public void applyLoginProfile(ServerBookmark bookmark) {
        sessionManager.applyLauncher(session, bookmark);
        unlockSession(session);
    }

    @Override
    public SessionStrategy getSessionManager() {
        return sessionManager;
    }

    @Override
    public InitialisationParameters getParameters() {
        return parameters;
    }

    private static void unlockSession(ViewerSession session) {
        try {
            EventQueueUtilities.invokeAndWaitFromAnyThread(new SessionRefreshRunnable(session));
        } catch (Exception e) {
            // Any exception from the refresh is logged with the session and swallowed, so
            // applyLoginProfile itself does not fail because of it.
            Log.exception("Error while trying to unlock session: " + session, e);
        }
    }

    @Override
    public boolean matchesSession(String hostname, String username) {
        if (session == null) {
            throw new IllegalStateException("This method should be called only once a session was successfuly initialized by this performer.");
        }

        // Both the host name and the username must match exactly; String.equals is case-sensitive.
        return session.getHostName().equals(hostname) && session.getUsername().equals(username);
    }

    /**
     * The Java default selector is restored first, so a selector chosen for an earlier bookmark
     * never carries over. A null bookmark stops right after that reset.
     */
    protected void configureProxy(ServerBookmark bookmark) {
        // Start by ensuring that the default proxy selector is the Java one
        ProxySelector.setDefault(WebProxyManagementUtilities.getJavaDefaultSelector());

        if (bookmark == null) {
            return;
        }

        if (bookmark.isUnknownProxy()) {
            // If the proxy is unknown, auto-detect which one to use based on whether a connection attempt
            // succeeds or fails
            HttpBookmarkUrlValidator validator = new HttpBookmarkUrlValidator();
            URL destination = bookmark.getUrl();
            ValidationResult result = validator.validate(destination);
            // For a bookmark whose proxy is unknown, a test connection decides. A denied or
            // unknown-host result switches the bookmark itself to AUTOMATIC, but only when an
            // automatic proxy is available for the destination. Any other result leaves its type
            // unchanged.
            if (result == ValidationResult.PERMISSION_DENIED || result == ValidationResult.UNKNOWN_HOST) {
                // Check if an automatic proxy is available
                if (WebProxyManagementUtilities.areAnyAutomaticProxiesAvailable(destination)) {
                    // Use an automatic proxy by default
                    bookmark.setConnectionType(ProxyConnectionType.AUTOMATIC);
                }
            } else if (result == ValidationResult.NOT_HTTP) {
                // Local connection, no proxy needed
                DebugManager.getDefault().printTrace("Using local connection. No need for proxy.");
            }
        }

        // Now configure appropriately
        if (bookmark.isAutomaticProxy()) {
            DebugManager.getDefault().printTrace("Using automatic proxy configuration");
            WebProxyManagementUtilities.setupDefaultAutomaticProxySelector();
        } else if (bookmark.isManualProxy()) {
            // When the bookmark is neither automatic nor manual, the Java default selector
            // installed at the start stays in effect.
            DebugManager.getDefault().printTrace("Using manual proxy configuration");
            WebProxyManagementUtilities.setupDefaultManualProxySelector(bookmark.getProxyHost(), bookmark.getProxyPort());
        }
    }
}
