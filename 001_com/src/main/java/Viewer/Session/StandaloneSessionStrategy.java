/*
 * Strategy for licensed launches that have bookmarks or an http(s) server URL; the session then
 * runs against a server or standalone. The remote flag given to configureSession and loadUser
 * picks the inherited server behaviour or the local setup. applyLauncher, getBackingStore and
 * getDataSource go by the session's server-enabled flag, which the inherited configureSession sets
 * to true. The standalone flag widens the privileges getPrivilegeList returns.
 */
package Viewer.Session;

import MelvaVo.UserLoadException;
import MelvaVo.DefaultSearchFormConfig;
import MelvaVo.UserLoader;

import UserXml.XmlUser;

import Viewer.Gui.Mainframe.InitialisationParameters;
import Viewer.Preferences.SystemPreferenceStore;

import com.syrobex.preferences.roaming.RoamingProfileBackingStore;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.intelepacs.IntelePacsDataSourceProvider;
import com.syrobex.viewer.launcher.ServerBookmark;
import com.syrobex.viewer.launcher.LoginFrame;
import com.syrobex.viewer.launcher.LoginWindowView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class StandaloneSessionStrategy extends DefaultSessionStrategy {
    /**
     * Comes from the license check in SessionStrategy.create.
     */
    private boolean standalone;

    StandaloneSessionStrategy(final InitialisationParameters initialisationParameters, final boolean standalone) {
        super(initialisationParameters);
        this.standalone = standalone;
    }

    @Override
    public boolean isOffline() {
        return true;
    }

    @Override
    public LoginWindowView createLauncherConfig() {
        return new LoginFrame(mainframe.getServerUrl(), mainframe.getLocale(), true);
    }

    @Override
    public void configureSession(final ViewerSession viewerSession, final boolean remote, final boolean b2) {
        if (remote) {
            super.configureSession(viewerSession, remote, b2);
        } else {
            configureStandalone(viewerSession);
        }
    }

    @Override
    public void loadUser(final ViewerSession viewerSession, final boolean b) throws UserLoadException {
        if (b) {
            super.loadUser(viewerSession, b);
        } else {
            // Without remote, no user is fetched and the session's user is set to null.
            viewerSession.setUser(null);
        }
    }

    @Override
    public Collection getPrivilegeList(final XmlUser xmlUser) {
        if (standalone) {
            // Union of the server privileges and those of a login user built for the same
            // username; the HashSet drops duplicates and keeps no order.
            final Set set = new HashSet<>(super.getPrivilegeList(xmlUser));
            set.addAll(UserLoader.createLoginUser(xmlUser.getUsername()).getPrivileges().getPrivilegeList());
            return set;
        }
        return super.getPrivilegeList(xmlUser);
    }

    public void configureStandalone(ViewerSession viewerSession) {
        // Set first, because the search config and the user below are built from getUsername.
        viewerSession.setUsername(this.mainframe.getLocale());
        StandaloneSession.applyStandaloneSettings(viewerSession, "standalone", StandaloneSession.getConfigUrl(this.mainframe));
        viewerSession.setUpgradeUrl(null);
        viewerSession.setAlternateUrl(null);
        // An existing search config is kept as is.
        if (viewerSession.getSearchConfig() == null) {
            viewerSession.setSearchConfig(new DefaultSearchFormConfig(viewerSession.getUsername()), Collections.EMPTY_LIST);
        }
        viewerSession.setUser(UserLoader.createUserWithPreferencePrivileges(viewerSession.getUsername()));
    }

    @Override
    public void applyLauncher(final ViewerSession viewerSession, final ServerBookmark bookmark2) {
        if (viewerSession.isServerEnabled()) {
            super.applyLauncher(viewerSession, bookmark2);
        }
        else {
            // With no server, this user's saved bookmarks are cleared instead of saved, and no
            // auto login runs.
            SystemPreferenceStore.getInstance().getLauncherPreferences().clearBookmarks(viewerSession.getUsername());
        }
    }

    @Override
    public RoamingProfileBackingStore getBackingStore(final ViewerSession viewerSession) {
        if (!viewerSession.isServerEnabled()) {
            // No server gives no backing store, the same as the base class default.
            return null;
        }
        return super.getBackingStore(viewerSession);
    }

    @Override
    public DataSource getDataSource(final ViewerSession viewerSession) {
        return viewerSession.isServerEnabled() ? IntelePacsDataSourceProvider.createDataSource(viewerSession) : null;
    }

    /**
     * The control file stands beside the upgrade file; no upgrade URL gives no control file URL.
     */
    static URL getConfigFileUrl(final URL upgradeUrl) {
        if (upgradeUrl == null) {
            return null;
        }
        try {
            return new URL(upgradeUrl, DefaultSessionStrategy.CONTROL_FILE_NAME);
        }
        catch (MalformedURLException e) {
            throw new IllegalStateException("Can't create a URL: " + e);
        }
    }
}
