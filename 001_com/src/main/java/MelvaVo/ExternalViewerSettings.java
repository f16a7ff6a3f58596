package MelvaVo;

import StringUtilities.SplitQuoted;
import StringUtilities.StringCheck;

import com.syrobex.lib.preferences.PreferenceNodeManager;

import java.io.File;
import java.util.List;

/**
 * Settings of a third-party viewer that is started by a command line, kept in the preference node
 * named at construction: the command itself, with the path of the program first.
 */
public class ExternalViewerSettings extends VersionedFeature {

    public static final String APPLICATION_PATH_KEY = "ApplicationPath";

    private final String preferenceNodeName;
    private String applicationPath;

    public ExternalViewerSettings(String preferenceNodeName, Viewer.Session.ViewerSession session, String name) {
        super(session, name);
        this.preferenceNodeName = preferenceNodeName;
    }

    /**
     * True when the command names a program file that exists; arguments may follow it, and a path
     * holding spaces is quoted.
     */
    public static boolean isValidCommand(String command) {
        if (StringCheck.isStringBlank(command)) {
            return false;
        }
        List parts = new SplitQuoted('"').split(command.trim());
        return !parts.isEmpty() && new File((String) parts.get(0)).isFile();
    }

    protected PreferenceNodeManager getPreferenceNode() {
        return getSession().getPreferences().getNodeManager(preferenceNodeName);
    }

    /**
     * Reads the settings again from the preference node, so edits made elsewhere are seen.
     */
    public void loadSettings() {
        loadFromPreferences(getPreferenceNode());
    }

    @Override
    protected void loadFromPreferences(PreferenceNodeManager settings) {
        super.loadFromPreferences(settings);
        applicationPath = settings.get(APPLICATION_PATH_KEY, null);
    }

    /**
     * Writes the settings held in memory back to the preference node.
     */
    @Override
    public void refreshBounds() {
        writeSettings(getPreferenceNode());
    }

    protected void writeSettings(PreferenceNodeManager settings) {
        putIfNotNull(settings, APPLICATION_PATH_KEY, applicationPath);
    }

    /**
     * A null value is not written, so the stored value stays.
     */
    protected void putIfNotNull(PreferenceNodeManager settings, String key, String value) {
        if (value != null) {
            settings.put(key, value, settings.get(key, null));
        }
    }

    public String getApplicationPath() {
        loadSettings();
        return applicationPath;
    }

    public void setApplicationPath(String applicationPath) {
        this.applicationPath = applicationPath;
        refreshBounds();
    }

    public boolean isPathValid() {
        return isValidCommand(getApplicationPath());
    }
}
