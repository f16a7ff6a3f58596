/*
 * Performs the login callbacks for LoginFlow by reusing a matching viewer session or building a
 * new one. performLogin brackets the work in the CommandProcessor's initialisation calls,
 * configures the proxy, then picks reuseSession or createNewSession. The new-session path loads
 * PACS configuration, the user, preferences, data source and features, and builds the viewing
 * frame on the EDT. The reuse path refreshes or keeps the session ID. The listenerRegistered flag,
 * set by whichever path ran, tells endSession whether a failed login should close the session.
 */
package Viewer.Gui.Mainframe;

import MelvaVo.AuthErrorType;
import MelvaVo.UserLoadException;
import MelvaVo.ConnectionParams;
import MelvaVo.CentralErrorReporter;
import MelvaVo.PacsUserAuthenticator;
import MelvaVo.ViewerLocalization;

import UserXml.XmlUser;

import Viewer.Handler.GUIExitHandler;
import Viewer.Session.SessionManager;
import Viewer.Session.SiteDefaultsLoader;
import Viewer.Session.ViewerSession;
import Viewer.Util.FetchException;
import Viewer.Util.Log;

import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.viewer.launcher.ServerBookmark;
import com.syrobex.viewer.launcher.StatusDisplay;

import java.awt.EventQueue;
import java.text.MessageFormat;
import java.util.List;

public class SessionInitializer extends AbstractInitialisationPerformer {

    /**
     * Progress value set when a new session starts; PROGRESS_STEP_AUTH is the value set while a
     * reused session refreshes its authentication.
     */
    private static final int PROGRESS_STEP_SESSION = 6;
    private static final int PROGRESS_STEP_AUTH = 1;

    private final XmlUser xmlUser;
    private final ControlFile controlFile;
    /**
     * When true, findExistingSession returns null, so a new session is always built.
     */
    private final boolean createNew;

    /**
     * True only once createNewSession has begun. endSession closes the current session just in
     * that case, so a reused session survives a failed login.
     */
    private boolean listenerRegistered;
    
    public SessionInitializer(InitialisationParameters launchOptions) {
        // Defaults: no preloaded user, so attemptLogin runs; no control file, so site defaults are
        // fetched; and existing sessions may be reused.
        this(launchOptions, null, null, false);
    }

    public SessionInitializer(InitialisationParameters launchOptions,
                              XmlUser xmlUser, ControlFile controlFile, boolean newSession) {
        super(launchOptions);

        this.xmlUser = xmlUser;
        this.controlFile = controlFile;
        this.createNew = newSession;
    }

    @Override
    public boolean performLogin(StatusDisplay statusDisplay, ServerBookmark profile) {
        try {
            // The finally block calls endInitialization on every exit, including early false
            // returns and exceptions thrown by the configuration loaders.
            CommandProcessor.getInstance().startInitialization();

            configureProxy(profile);

            ViewerSession existingSession = findExistingSession();
            if (existingSession == null) {
                return createNewSession(statusDisplay, profile);
            } else {
                return reuseSession(existingSession, statusDisplay);
            }
        } finally {
            CommandProcessor.getInstance().endInitialization();
        }
    }

    @Override
    public void beginSession()
    {
        List<ViewerSession> sessions = SessionManager.getInstance().getSessionList();
        // Called when the login dialog returns no bookmark. The application exits only if no
        // session is open; otherwise the open sessions carry on.
        if (sessions.isEmpty())
        {
            GUIExitHandler.exitNow();
        }
    }

    @Override
    public void endSession()
    {
        if (listenerRegistered)
        {
            SessionManager.getInstance().closeSession(session);
        }
    }

    protected ViewerSession findExistingSession() {
        if (createNew) {
            return null;
        }
        
        List<ViewerSession> sessions = SessionManager.getInstance().findSessions(parameters.getApplicationName(),
                                                                                 parameters.getLocale());
        Log.trace(java.text.MessageFormat.format("Found {0} current IV sessions for user [{1}] on server [{2}] (null means wildcard).",
                sessions.size(), parameters.getLocale(), parameters.getApplicationName()));

        // When several sessions match, the first in the list is reused.
        return sessions.isEmpty() ? null : sessions.get(0);
    }

    private boolean createNewSession(StatusDisplay statusDisplay, ServerBookmark profile) {
        Log.trace("No existing sessions we can re-use, or we want to explicitly create a new session.");
        statusDisplay.setProgress(PROGRESS_STEP_SESSION);

        // start new session
        listenerRegistered = true;
        loadPacsConfiguration(statusDisplay);

        // A session without a control file cannot continue; the error is reported and login counts as
        // failed.
        if (session.getControlFile() == null) {
            reportConnectionError(ViewerLocalization.getLocalizedString("ApplicationRequestInitialisationPerformer.SessionInitializationError.Message"), statusDisplay);
            return false;
        }
        
        session.startSeriesManager();

        statusDisplay.setMessage(ViewerLocalization.getLocalizedString("ApplicationRequestInitialisationPerformer.LoadingUserInfo.ProgressMessage"));

        // A user supplied to the constructor is installed directly; otherwise attemptLogin must
        // succeed or the login fails.
        if (xmlUser == null) {
            if (!attemptLogin(statusDisplay, profile)) {
                return false;
            }
        } else {
            session.setUser(xmlUser);
        }
        

        statusDisplay.setMessage(ViewerLocalization.getLocalizedString("ApplicationRequestInitialisationPerformer.LoadingUserPreferences.ProgressMessage"));

        session.initPreferences(getProfileStore());
        
        showLockDialog(statusDisplay.getComponent());
        
        openDataSource();

        statusDisplay.setMessage(ViewerLocalization.getLocalizedString("ApplicationRequestInitialisationPerformer.InitializingFeatures.ProgressMessage"));

        // profile is dereferenced here, so this path needs a non-null bookmark. startAutoLogin
        // receives whether the bookmark's username matches the session's.
        if (!startAutoLogin(statusDisplay, profile.matchesUsername(session.getUsername()))) {
            return false;
        }
        
        statusDisplay.setMessage(ViewerLocalization.getLocalizedString("ApplicationRequestInitialisationPerformer.InitializingUserInterface.ProgressMessage"));
        // Exceptions from frame creation are logged inside createViewingFrame and do not stop the
        // login from reporting success.
        createViewingFrame();
        statusDisplay.dispose();

        beginViewing();
        scheduleStartupAction();
        return true;
    }

    private boolean reuseSession(ViewerSession existingSession, StatusDisplay statusDisplay) {
        // reuse existing session
        listenerRegistered = false;
        setSession(existingSession);

        // Example: a visible launch on an unlocked session copies its session ID into the
        // parameters. On a locked session it fails at once without closing the session, because
        // listenerRegistered is false.
        if (parameters.isVisible()) {
            if (session.isLocked()) {
                Log.trace("Caller passed dummy SID, but the session is locked. Cannot re-use this session. Ignoring request.");
                return false;
            } else {
                Log.trace(MessageFormat.format("Caller passed dummy SID, will re-use existing session with its current SID [{0}].", parameters.getPassword()));
            }
            parameters.setUsername(session.getSessionId());
        } else if (isAutoLoginEnabled() && parameters.getPassword() == null && !parameters.isKeepAlive()) {
            Log.trace("Caller did not specify a SID.  Will try to authenticate the user with the username and password, " +
                      "and refresh the existing session.");
            if (!refreshAuthentication(statusDisplay)) {
                return false;
            }
        } else if (parameters.getPassword() != null) {
            if (session.isLocked()) {
                Log.trace("Caller specified a SID, but the corresponding session is locked. " +
                        "Will try to authenticate the user with the username and session id and refresh the existing session.");
                if (!refreshAuthentication(statusDisplay)) {
                    return false;
                }
            } else {
                Log.trace("Caller specified a SID.  Updating existing session.");
            }
        }

        // Each successful reuse unlocks the session and disposes the status display before viewing
        // resumes.
        setSessionLock(false);
        statusDisplay.dispose();
        beginViewing();
        return true;
    }

    protected String fetchSessionId() throws UserLoadException {
        PacsUserAuthenticator authenticator = new PacsUserAuthenticator();
        ConnectionParams connectionParams = createSessionRequest(parameters);
        // Throws UserLoadException when the user cannot be loaded; refreshAuthentication turns
        // that into a message on the display.
        return authenticator.fetchUser(connectionParams).getSessionId().getValue();
    }
    
    private boolean refreshAuthentication(StatusDisplay statusDisplay) {
        statusDisplay.setProgress(PROGRESS_STEP_AUTH);
        statusDisplay.setMessage(ViewerLocalization.getLocalizedString("ApplicationRequestInitialisationPerformer.UpdatingSession.ProgressMessage"));
        try {
            String sid = fetchSessionId();
            // The new session ID is stored through setUsername, as the visible-launch branch of
            // reuseSession also does.
            parameters.setUsername(sid);
            Log.trace("Successfully authenticated the user. Will update existing session with new SID.");
            return true;
        } catch (UserLoadException authException) {
            Log.warning(MessageFormat.format("Unable to authenticate the user{0}", authException.getResponse()));
            AuthErrorType authError = authException.getErrorType();
            // The error type supplies both the text and the title shown to the user; the method
            // then reports failure.
            statusDisplay.showMessageWithTitle(authError.getMessage(), authError.getTitle());
            return false;
        }
    }

    private void loadPacsConfiguration(StatusDisplay statusDisplay) {
        // startSession runs first; both configuration branches then apply to the session field.
        startSession();

        statusDisplay.setMessage(ViewerLocalization.getLocalizedString("ApplicationRequestInitialisationPerformer.LoadingPacsConfiguration.ProgressMessage"));
        if (controlFile == null) {
            loadDefaultPacsConfiguration();
        } else {
            SiteDefaultsLoader.applyControlFile(session, controlFile);
        }
    }

    private void loadDefaultPacsConfiguration() {
       try {
            SiteDefaultsLoader.applySiteDefaults(session, SiteDefaultsLoader.fetchSiteDefaults(session));
        } catch (FetchException e) {
            // A FetchException escapes as an unchecked exception, so performLogin ends by throwing
            // rather than returning false.
            throw new RuntimeException("Unexpected exception", e);
        }
    }

    private void createViewingFrame() {
        try {
            // Builds the frames on the EDT and waits for them; any exception is logged, not
            // rethrown.
            EventQueue.invokeAndWait(new ViewingFrameSetup(this));
        } catch (Exception e) {
            Log.exception("Caught exception while creating new session viewing frame", e);
        }
    }

    private void scheduleStartupAction() {
        // The SessionStarter refresh is queued only when the central error reporter holds unseen
        // entries; otherwise nothing is scheduled.
        if (!CentralErrorReporter.getInstance().hasUnseenEntries()) {
            return;
        }
        EventQueue.invokeLater(new SessionStarter(this));
    }

    private static ConnectionParams createSessionRequest(InitialisationParameters launchOptions) {
        // Argument order: server URL, locale, session ID, password, application name, then the
        // fixed client ID.
        return new ConnectionParams(launchOptions.getServerUrl(), launchOptions.getLocale(), launchOptions.getSessionId(), launchOptions.getPassword(), launchOptions.getApplicationName(), ViewerSession.CLIENT_ID);
    }
}
