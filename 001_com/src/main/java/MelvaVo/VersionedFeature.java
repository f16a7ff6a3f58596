/*
 * Viewer feature that maps version numbers to ViewerFactory objects and holds a current version, 1
 * by default. Subclasses register factories, and loading preferences picks the current one from
 * the Version key.
 */
package MelvaVo;

import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeManager;

import java.util.Map;

public class VersionedFeature extends Viewer.Feature.ViewerFeature {
    public static final String VERSION_KEY = "Version";
    private int version = 1;
    private final Map versions = Maps.newHashMap();
    private final String configName;

    public VersionedFeature(Viewer.Session.ViewerSession session, String configName) {
        super(session);
        this.configName = configName;
    }

    protected void loadFromPreferences(PreferenceNodeManager manager) {
        // With no versions registered, the stored version is never read and stays at its current
        // value.
        if (this.versions.isEmpty()) {
            return;
        }
        this.version = manager.getInt("Version", 1);
        // An unknown number, such as 3 when only 1 and 2 are registered, falls back to 1 and logs
        // an error; if 1 is also unregistered, getCurrentVersion returns null.
        if (!this.versions.containsKey(this.version)) {
            this.version = 1;
            DebugUtilities.printError("Configuration contains an invalid " + this.configName + " version. Defaulting to Version 1.");
        }
    }

    public int getVersion() {
        return this.version;
    }

    protected void registerVersion(int version, ViewerFactory factory) {
        this.versions.put(version, factory);
    }

    public ViewerFactory getCurrentVersion() {
        return (ViewerFactory)this.versions.get(this.version);
    }

    protected String getConfigName() {
        return this.configName;
    }
}
