/*
 * Reads PeerVue integration settings from the preference node at PeerVue's launch path. It also
 * picks a versioned PeerVueMonitor to drive. The constructor registers three versions, loads
 * preferences, takes the current version as the monitor and, unless check-only, registers and
 * configures it when usable. Later, onLoad resets that monitor and isConfigured asks it. Command
 * directory, file name and timeout are read from the node on each call. QiSpace values are cached
 * when preferences load.
 */
package MelvaVo;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.tools.lib.PlatformUtilities;

import java.io.File;
import java.text.MessageFormat;

/**
 * Represents the features available for PeerVue integration.
 */
public class PeerVueSettings extends ServerUrlSettings {

    private static final int DEFAULT_TIMEOUT_MS = 1500;
    public static final String DEFAULT_UNIX_DIR = "/tmp/peerVue";
    public static final String DEFAULT_FILENAME = "VoiceLink.xml";
    public static final String DEFAULT_WINDOWS_DIR = "C:\\XMLDrop";
    public static final String DEFAULT_KEY_DATA =
        "BMQQpnfjPI6/gKhaa6RnBUSKCWlyePvROiDHTlZlKEc/vFSTrihiOKyQLpTO17fNpOPUnE1kKuO1\n" +
                "iL5b/UjRMA==";

    // Preference keys
    private static final String VERSION_PREF_KEY = "Version";
    private static final String SECRET_KEY_PREF_KEY = "SecretKey";
    private static final String DEFAULT_QISPACE_ID_PREF_KEY = "DefaultQiSpaceID";
    private static final String QISPACES_PREF_KEY = "QiSpaces";
    private static final String COMMAND_TIMEOUT_PREF_KEY = "CommandTimeoutMs";
    private static final String XML_COMMAND_DIR_PREF_KEY = "XmlCommandDirname";
    private static final String XML_COMMAND_FILE_PREF_KEY = "XmlCommandFilename";

    /**
     * Published to PeerVueLauncher.getPropertyKeys; the first entry is a literal key not kept in a
     * constant here.
     */
    static final String[] PREFERENCE_KEYS = new String[] { "ServerBaseURL",
            VERSION_PREF_KEY, SECRET_KEY_PREF_KEY, DEFAULT_QISPACE_ID_PREF_KEY,
            QISPACES_PREF_KEY, COMMAND_TIMEOUT_PREF_KEY, XML_COMMAND_DIR_PREF_KEY,
            XML_COMMAND_FILE_PREF_KEY };

    private final PreferenceNodeInterface preferences;
    private String qiSpaces;
    private String defaultQiSpaceId;
    private final boolean peerVueAvailable;
    private final PeerVueMonitor monitor;

    /**
     * Constructs a new PeerVueSettings.
     * 
     * @param session
     *            the session
     * @param launcherName
     *            the launcher name
     */
    public PeerVueSettings(ViewerSession session, String launcherName) {
        this(session, launcherName, false);
    }

    /**
     * The versions must be registered before loadFromNode and getCurrentVersion, and the monitor
     * is taken only after preferences load.
     */
    PeerVueSettings(ViewerSession session, String launcherName, boolean checkOnly) {
        super(session, PeerVueLauncher.LAUNCH_PATH,
                launcherName);
        registerVersion(1, new ViewerFeatureFactory());
        registerVersion(2, new PeerVueFeature());
        registerVersion(3, new PeerVueThirdPartyFeature());
        this.preferences = session.getPreferences()
                                  .getNodeManager(PeerVueLauncher.LAUNCH_PATH);
        loadFromNode();
        this.monitor = (PeerVueMonitor) getCurrentVersion();
        DebugUtilities.printTrace(MessageFormat.format("PeerVue: Using version {0}",
                                                            getVersion()));
        // A check-only instance does not register with the monitor
        if (checkOnly) {
            this.peerVueAvailable = false;
        }
        else {
            this.monitor.register(this);
            // Usable means version above 1 and the monitor's canUse returning true. For example,
            // version 1 is never available, whatever canUse says.
            this.peerVueAvailable = supportsMonitor();
            DebugUtilities.printTrace(MessageFormat.format("PeerVue: Can {0} Peer Vue Monitor.",
                                                                peerVueAvailable
                                                                               ? "use"
                                                                               : "not use"));
            if (peerVueAvailable) {
                // Only an available instance configures the monitor, with the session's PACS
                // identifier and username.
                this.monitor.configure(session.getPacsIdentifier(), session.getUsername());
            }
        }
    }

    public boolean isEnabled() {
        return this.peerVueAvailable;
    }

    public String getSecretKey() {
        return this.preferences.get(SECRET_KEY_PREF_KEY, null);
    }

    @Override
    public void onLoad() {
        // The finally block makes super.onLoad run even if the reset throws.
        try {
            final ViewerSession session = getSession();
            if (this.peerVueAvailable) {
                // A check-only or unavailable instance skips the reset.
                this.monitor.reset(session.getPacsIdentifier());
            }
        }
        finally {
            super.onLoad();
        }
    }

    /**
     * Returns the directory to use when writing the PeerVue command XML file.
     * 
     * @return the directory
     */
    public String getCommandDirectory() {
        // When no preference is stored, this falls back to a platform default: on Windows that is
        // "C:\XMLDrop", elsewhere "/tmp/peerVue".
        String defaultDir = DEFAULT_UNIX_DIR;
        if (PlatformUtilities.isWindows()) {
            defaultDir = DEFAULT_WINDOWS_DIR;
        }
        return this.preferences.get(XML_COMMAND_DIR_PREF_KEY, defaultDir);
    }

    /**
     * Returns the directory to use when writing the PeerVue command XML file.
     * 
     * @return the directory
     */
    public File getCommandDirectoryFile() {
        return new File(getCommandDirectory());
    }

    /**
     * Returns the filename to use when writing the PeerVue command XML file.
     * 
     * @return the filename
     */
    public String getCommandFilename() {
        return this.preferences.get(XML_COMMAND_FILE_PREF_KEY, DEFAULT_FILENAME);
    }

    /**
     * @return the qiSpaces
     */
    public String getQiSpaces() {
        return this.qiSpaces;
    }

    /**
     * @return the defaultQiSpaceId
     */
    public String getDefaultQiSpaceId() {
        return this.defaultQiSpaceId;
    }

    /**
     * Sets the default qiSpaceId
     * 
     * @param defaultQiSpaceId
     *            the default qiSpaceId to set
     */
    public void setDefaultQiSpaceId(String defaultQiSpaceId) {
        // The preference is written before the cached field, and the put receives the previous
        // cached value as its third argument.
        this.preferences.put(DEFAULT_QISPACE_ID_PREF_KEY,
                defaultQiSpaceId,
                this.defaultQiSpaceId);
        this.defaultQiSpaceId = defaultQiSpaceId;
    }

    /**
     * @return the timeout to use when communicating with PeerVue, in milliseconds
     */
    public int getCommandTimeoutMs() {
        // Falls back to 1500 ms when the preference is missing.
        return this.preferences.getInt(COMMAND_TIMEOUT_PREF_KEY, DEFAULT_TIMEOUT_MS);
    }

    @Override
    protected void loadFromPreferences(PreferenceNodeManager preferenceNode) {
        // Both QiSpace fields are null when their keys are absent.
        super.loadFromPreferences(preferenceNode);
        this.qiSpaces = preferenceNode.get(QISPACES_PREF_KEY, null);
        this.defaultQiSpaceId = preferenceNode.get(DEFAULT_QISPACE_ID_PREF_KEY, null);
    }

    @Override
    public boolean isConfigured() {
        // Needs the base check and the monitor's approval, so a check-only instance can still
        // report configured.
        return super.isConfigured() && this.monitor.canUse(this);
    }

    private boolean supportsMonitor() {
        return getVersion() > 1 && this.monitor.canUse(this);
    }
}
