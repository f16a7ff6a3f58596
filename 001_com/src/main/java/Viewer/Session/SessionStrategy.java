/*
 * Base for the strategies that decide how a viewer session is set up, gets its user and gets its
 * data source. create picks the subclass from the launch parameters and the license state. The
 * login and license dialog checks here go by the same parameters and the data source manager.
 * Subclasses provide session setup, launcher handling, frame choice and data source. The defaults
 * here set no user and give no roaming backing store.
 */
package Viewer.Session;

import MelvaVo.UserLoadException;
import MelvaVo.LicenseManager;

import UserXml.XmlUser;

import Viewer.Gui.Mainframe.InitialisationParameters;
import Viewer.Gui.Mainframe.SessionListener;
import Viewer.Util.DataSourceManager;
import Viewer.Util.Log;

import com.syrobex.preferences.roaming.RoamingProfileBackingStore;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.dicomstorage.DataDirConfig;
import com.syrobex.viewer.launcher.ServerBookmark;
import com.syrobex.viewer.launcher.BookmarkUtilities;
import com.syrobex.viewer.launcher.LoginWindowView;

import java.net.URL;
import java.util.Collection;

public abstract class SessionStrategy {
    /**
     * Holds the launch parameters, not a frame.
     */
    protected final InitialisationParameters mainframe;

    public SessionStrategy(final InitialisationParameters mainframe) {
        this.mainframe = mainframe;
    }

    public abstract void configureSession(ViewerSession viewerSession, boolean remote, boolean autoLogin);

    public abstract void applyLauncher(ViewerSession viewerSession, ServerBookmark bookmark);

    public abstract boolean isOffline();

    public abstract SessionListener createFrame(InitialisationParameters initialisationParameters);

    public abstract LoginWindowView createLauncherConfig();

    public void loadUser(final ViewerSession viewerSession, final boolean remote) throws UserLoadException {
        viewerSession.setUser(null);
    }

    public boolean isActive() {
        return mainframe.isAllowClose();
    }

    public boolean isLicenseValid() {
        return DataSourceManager.getInstance().isActive();
    }

    public boolean shouldShowLicenseDialog() {
        // The license dialog appears only while login is blocked and no session exists yet.
        return isLoginBlocked(mainframe) && SessionManager.getInstance().getSessionList().size() == 0;
    }

    public boolean needsLogin() {
        return isLoginBlocked(mainframe) || mainframe.isPreview();
    }

    public Collection getPrivilegeList(final XmlUser xmlUser) {
        return xmlUser.getPrivileges().getPrivilegeList();
    }

    public static SessionStrategy create(final InitialisationParameters parameters) {
        // Order: keep-alive wins regardless of license. A valid license also needs a readable
        // datadir config, else IllegalStateException. Licensed launches with bookmarks for the
        // server URL or an http(s) server URL get StandaloneSessionStrategy, other licensed
        // launches StandaloneSession, and unlicensed ones DefaultSessionStrategy. Example:
        // licensed, file server URL, no bookmarks gives StandaloneSession.
        if (parameters.isKeepAlive()) {
            return new CdSessionStrategy(parameters);
        }
        final boolean hasValidLicense = LicenseManager.hasValidLicense();
        if (hasValidLicense && !DataDirConfig.isConfigFileReadable()) {
            throw new IllegalStateException("Valid license found, but datadir.config is missing");
        }
        if (hasValidLicense) {
            if (hasLauncherProfiles(parameters) || isHttpUrl(parameters.getServerUrl())) {
                // The license check becomes the standalone flag that widens privileges in
                // getPrivilegeList.
                return new StandaloneSessionStrategy(parameters, LicenseManager.isNotSiteLicense());
            }
            return new StandaloneSession(parameters);
        } else {
            return new DefaultSessionStrategy(parameters);
        }
    }

    public static boolean isHttpUrl(final URL url) {
        if (url == null) {
            return false;
        }
        final String protocol = url.getProtocol();
        // The comparison ignores case, so HTTPS counts too.
        return protocol.equalsIgnoreCase("http") || protocol.equalsIgnoreCase("https");
    }

    private static boolean hasLauncherProfiles(final InitialisationParameters initialisationParameters) {
        return !BookmarkUtilities.getBookmarkList(initialisationParameters.getServerUrl()).isEmpty();
    }

    public RoamingProfileBackingStore getBackingStore(final ViewerSession viewerSession) {
        return null;
    }

    public abstract DataSource getDataSource(final ViewerSession viewerSession);

    private static boolean isLoginBlocked(final InitialisationParameters parameters) {
        // Maximised launches with an active data source manager are blocked only without a locale,
        // and without one they always are. Other launches need server URL, locale, and a password
        // or session id: locale, server URL and session id without password pass.
        if (parameters.isMaximised()) {
            if (DataSourceManager.getInstance().isActive()) {
                return parameters.getLocale() == null;
            }
            Log.warning("Attempt to login in standalone mode without a valid license.");
            return true;
        }
        else {
            return parameters.getServerUrl() == null || parameters.getLocale() == null || (parameters.getPassword() == null && parameters.getSessionId() == null);
        }
    }
}
