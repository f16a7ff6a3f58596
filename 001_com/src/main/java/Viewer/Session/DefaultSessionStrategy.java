/*
 * Session strategy that SessionStrategy.create picks when no valid license is found; the viewer
 * then works against a server. configureSession copies the launch parameters into the
 * ViewerSession, derives the alternate and launcher URLs, sets up search and proxy, and records
 * the autoLogin flag. applyLauncher reads that flag, so configureSession must run first for auto
 * login to happen. loadUser fetches the user from the server and stores its privileges and session
 * id. createFrame picks the frame handler from the launch parameters.
 */
package Viewer.Session;

import ObdaTra.UriBuilder;

import MelvaVo.UserLoadException;
import MelvaVo.PacsUserAuthenticator;
import MelvaVo.RoamingProfileServiceStore;
import MelvaVo.SearchDataSourceWeb;

import UserXml.XmlUser;

import Viewer.Gui.Mainframe.InitialisationParameters;
import Viewer.Gui.Mainframe.LoadRequestDispatcher;
import Viewer.Gui.Mainframe.LoadSessionHandler;
import Viewer.Gui.Mainframe.PriorPrefetcher;
import Viewer.Gui.Mainframe.SessionListener;
import Viewer.Preferences.SystemPreferenceStore;

import com.syrobex.lib.net.UrlUtilities;
import com.syrobex.preferences.roaming.RoamingProfileBackingStore;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.intelepacs.IntelePacsDataSourceProvider;
import com.syrobex.viewer.launcher.ServerBookmark;
import com.syrobex.viewer.launcher.LoginFrame;
import com.syrobex.viewer.launcher.LoginWindowView;

import java.net.MalformedURLException;
import java.net.URL;

public class DefaultSessionStrategy extends SessionStrategy {
    /**
     * Also used by StandaloneSessionStrategy.getConfigFileUrl, which resolves this name against
     * the upgrade URL.
     */
    static final String CONTROL_FILE_NAME = "MelvaVo.cfg";
    static final String CONTROL_FILE_PATH = "/cgi-bin/readControlfile.cgi";
    /**
     * Set by configureSession and read by applyLauncher; stays false until configureSession has
     * run.
     */
    private boolean autoLogin;

    DefaultSessionStrategy(final InitialisationParameters initialisationParameters) {
        super(initialisationParameters);
    }

    @Override
    public void configureSession(final ViewerSession viewerSession, final boolean b, final boolean autoLogin) {
        this.autoLogin = autoLogin;
        viewerSession.setBaseUrl(this.mainframe.getServerUrl());
        viewerSession.setUsername(this.mainframe.getLocale());
        viewerSession.setServerEnabled(true);
        viewerSession.setSessionKey(this.mainframe.getPassword());
        viewerSession.setSessionId(this.mainframe.getSessionId());
        viewerSession.setUpgradeUrl(this.mainframe.getLoginUrl());
        // buildHelpBaseUrl throws IllegalStateException if the login URL cannot be resolved.
        viewerSession.setAlternateUrl(buildHelpBaseUrl(this.mainframe.getLoginUrl()));
        // Null when the frame has no server URL.
        viewerSession.setLauncherUrl(this.buildControlFileUrl());
        // An existing search config is kept and only pointed at the new base URL; the cast
        // requires it to be a SearchDataSourceWeb, or a ClassCastException follows.
        if (viewerSession.getSearchConfig() == null) {
            viewerSession.setSearchConfig(new SearchDataSourceWeb(viewerSession.getUsername(), viewerSession.getSessionIdProvider(), viewerSession.getBaseUrl()), this.mainframe.getLaunchArgs());
        }
        else {
            ((SearchDataSourceWeb)viewerSession.getSearchConfig()).setBaseUrl(viewerSession.getBaseUrl());
        }
        // The HTTP port is taken from the server URL rather than passed separately.
        viewerSession.configureProxy(this.mainframe.isAutoLogout(), this.mainframe.getDatabase(), this.mainframe.getTimeout(), UrlUtilities.getHttpPort(this.mainframe.getServerUrl()), this.mainframe.isRemember(), this.mainframe.getLocale(), this.mainframe.getPassword());
    }

    @Override
    public void loadUser(final ViewerSession viewerSession, final boolean b) throws UserLoadException {
        // A UserLoadException from the fetch propagates before the preferences or the session are
        // touched.
        XmlUser user = new PacsUserAuthenticator().fetchUser(ViewerSession.createConnectionParams(viewerSession));
        SystemPreferenceStore.getInstance().setOfflineFeatures(user.getPrivileges().getPrivilegeList());
        // Replaces the session key set in configureSession with the session id the server
        // returned.
        viewerSession.setSessionKey(user.getSessionId().getValue());
        viewerSession.setUser(user);
    }

    private URL buildControlFileUrl() {
        final URL serverUrl = this.mainframe.getServerUrl();
        if (serverUrl == null) {
            return null;
        }
        // Puts the control file name into the control_file parameter on the server's control file
        // path.
        final UriBuilder uriBuilder = new UriBuilder(serverUrl, "/cgi-bin/readControlfile.cgi");
        uriBuilder.addParameter("control_file", "MelvaVo.cfg");
        return uriBuilder.getUrl();
    }

    /**
     * Absolute paths replace the path of the given URL. The stable track maps to /MelvaVo/,
     * and any other track, say beta, maps to /MelvaVo-tracks/beta/. A bad URL surfaces as
     * IllegalStateException.
     */
    static URL buildHelpBaseUrl(final URL url) {
        try {
            final String upgradeTrack = SystemPreferenceStore.getInstance().getUpgradeTrack();
            if ("stable".equals(upgradeTrack)) {
                return new URL(url, "/MelvaVo/");
            }
            return new URL(url, "/MelvaVo-tracks/" + upgradeTrack + "/");
        }
        catch (MalformedURLException ex) {
            throw new IllegalStateException("got MalformedURLException trying to create helpBaseUrl with" + "upgradeUrl = " + url + ": " + ex);
        }
    }

    @Override
    public void applyLauncher(final ViewerSession viewerSession, final ServerBookmark bookmark2) {
        // Bookmark settings are saved first; the login then runs only if configureSession was
        // given autoLogin true.
        this.applyLauncherSettings(viewerSession, bookmark2);
        if (this.autoLogin) {
            viewerSession.performLogin(viewerSession.getUpgradeUrl(), true);
        }
    }

    private void applyLauncherSettings(final ViewerSession viewerSession, final ServerBookmark bookmark2) {
        // A null bookmark skips saving, but applyLauncher can still log in.
        if (bookmark2 == null) {
            return;
        }
        String hostname = viewerSession.getHostName();
        if (hostname == null) {
            hostname = bookmark2.getUrl().toExternalForm();
        }
        // The bookmark URL stands in as the host name when the session has none.
        bookmark2.setHostName(hostname);
        BookmarkIconLoader.loadBookmarkIcon(bookmark2, viewerSession.getBaseUrl(), viewerSession.getControlFile());
        // Stores the username, bookmark and branding as the last login.
        SystemPreferenceStore.getInstance().getLauncherPreferences().saveLastLogin(viewerSession.getUsername(), bookmark2, viewerSession.getBrandingType());
    }

    @Override
    public boolean isOffline() {
        return true;
    }

    @Override
    public SessionListener createFrame(final InitialisationParameters initialisationParameters) {
        // Order of choice: series UIDs or identifiers give a LoadSessionHandler; failing that,
        // hostname, language and unlock-required all set give a PriorPrefetcher; anything else
        // gets a LoadRequestDispatcher.
        if (LoadSessionHandler.hasSeriesUids(initialisationParameters) || LoadSessionHandler.canLoadByIdentifiers(initialisationParameters)) {
            return new LoadSessionHandler(initialisationParameters);
        }
        if (hasUpgradeConfig(initialisationParameters)) {
            return new PriorPrefetcher(initialisationParameters);
        }
        return new LoadRequestDispatcher(initialisationParameters);
    }

    private static boolean hasUpgradeConfig(final InitialisationParameters initialisationParameters) {
        return initialisationParameters.getHostname() != null && initialisationParameters.getLanguage() != null && initialisationParameters.isUnlockRequired();
    }

    @Override
    public LoginWindowView createLauncherConfig() {
        // The third argument is false here; StandaloneSessionStrategy passes true.
        return new LoginFrame(this.mainframe.getServerUrl(), this.mainframe.getLocale(), false);
    }

    @Override
    public RoamingProfileBackingStore getBackingStore(final ViewerSession viewerSession) {
        // The adapter wraps this strategy and the session for the roaming profile store.
        return new RoamingProfileServiceStore(new SessionInfoAdapter(this, viewerSession));
    }

    @Override
    public DataSource getDataSource(final ViewerSession viewerSession) {
        return IntelePacsDataSourceProvider.createDataSource(viewerSession);
    }
}
