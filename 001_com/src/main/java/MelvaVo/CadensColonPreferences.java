package MelvaVo;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeManager;

/**
 * Cadens Colon settings, kept under the launcher's preference node: the command that starts the
 * Cadens heavy client and the user name it is started with (the keys configureSettings of
 * CadensImagingApplication copies from the installed settings).
 */
public class CadensColonPreferences extends VersionedFeature {
    public static final String APPLICATION_PATH_KEY = "HeavyClientApplicationPath";
    public static final String USERNAME_KEY = "Username";

    private final String launchPath;
    private String applicationPath;
    private String username;

    public CadensColonPreferences(String launchPath, ViewerSession session, String name) {
        super(session, name);
        this.launchPath = launchPath;
    }

    private PreferenceNodeManager getNodeManager() {
        return getSession().getPreferences().getNodeManager(launchPath);
    }

    @Override
    protected void loadFromPreferences(PreferenceNodeManager manager) {
        super.loadFromPreferences(manager);
        applicationPath = manager.get(APPLICATION_PATH_KEY, null);
        username = manager.get(USERNAME_KEY, null);
    }

    /**
     * Writes the values held in memory; a null value leaves the stored one as it is.
     */
    @Override
    public void refreshBounds() {
        PreferenceNodeManager manager = getNodeManager();
        putIfNotNull(manager, APPLICATION_PATH_KEY, applicationPath);
        putIfNotNull(manager, USERNAME_KEY, username);
    }

    private static void putIfNotNull(PreferenceNodeManager manager, String key, String value) {
        if (value != null) {
            manager.put(key, value, manager.get(key, null));
        }
    }

    String getApplicationPath() {
        loadFromPreferences(getNodeManager());
        return applicationPath;
    }

    String getUsername() {
        loadFromPreferences(getNodeManager());
        return username;
    }

    void setApplicationPath(String applicationPath) {
        this.applicationPath = applicationPath;
        refreshBounds();
    }

    void setUsername(String username) {
        this.username = username;
        refreshBounds();
    }

    /**
     * True when the command names a program file that exists.
     */
    boolean isConfigured() {
        return ExternalViewerSettings.isValidCommand(getApplicationPath());
    }
}
