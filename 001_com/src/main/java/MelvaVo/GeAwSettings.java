/*
 * Each getter and check first rereads the three string settings from the preference node named by
 * groupName, so values edited elsewhere show up at once; setApplicationPath writes the path back
 * through refreshBounds. The service URLs come from the configured server URL, which must split
 * into exactly one quoted part, plus a fixed service path. The constructor registers a refresh
 * callback with the launcher, so finished launches call notifyRefresh until onLoad removes it.
 * Both listener lists are iterated over copies.
 */
package MelvaVo;

import StringUtilities.SplitQuoted;
import StringUtilities.StringCheck;

import com.syrobex.lib.preferences.PreferenceNodeManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * GE AW configuration read from a preference node, plus ready and refresh listener lists. A
 * configured session logs in to GE AW when the feature is created; the applications the login
 * fetches make it ready.
 */
public class GeAwSettings extends VersionedFeature implements GeAwSessionListener {
    private final GeAwLauncher serverManager;
    private String applicationPath;
    private String pacsServerUrl;
    private String geAwServerUrl;
    public static final String applicationPathKey = "ApplicationPath";
    public static final String pacsServerKey = "PACSServerURL";
    public static final String geAwServerKey = "GEAWServerURL";
    private static final String geAwServicePath = "/pacsinteg/awservice";
    private static final String pacsServicePath = "/ExternalDataService/axisservices/PacsWebServicePort";
    /**
     * Items from each onLoaded call, kept in order; a second call appends rather than replaces.
     */
    private List appPaths;
    /**
     * Becomes true at the first onLoaded and is not reset afterwards.
     */
    private boolean ready;
    private final String groupName;
    private List readyListeners;
    private List refreshListeners;
    private GeAwLaunchCallback refreshListener;

    public GeAwSettings(String groupName, Viewer.Session.ViewerSession session, GeAwLauncher serverManager, String configName) {
        super(session, configName);
        this.appPaths = new ArrayList();
        this.readyListeners = new ArrayList();
        this.refreshListeners = new ArrayList();
        this.groupName = groupName;
        this.serverManager = serverManager;
        this.ready = false;
        this.refreshListener = new GeAwRefreshListener(this);
        serverManager.addCallback(this.refreshListener);
        // Login needs a valid application path and both server URLs. A server URL that splits into
        // several parts makes a service getter throw here, out of the constructor.
        if (this.isConfigured()) {
            GeAwCommands.loginAsync(this.getApplicationPath(), this.getPacsServiceUrl(), this.getGeAwServiceUrl(), session, this);
        }
    }

    public void onSessionReady(List items) {
        this.onLoaded(items);
    }

    GeAwLauncher getServerManager() {
        return this.serverManager;
    }

    // Stores the value only when one is set, passing the previous value along.
    private void savePreference(PreferenceNodeManager manager, String key, String value) {
        if (value != null) {
            String previous = manager.get(key, null);
            manager.put(key, value, previous);
        }

    }

    private PreferenceNodeManager getNodeManager() {
        return this.getSession().getPreferences().getNodeManager(this.groupName);
    }

    /**
     * The parent runs first so any registered version number is also reread; a missing key leaves
     * the field null.
     */
    protected void loadFromPreferences(PreferenceNodeManager manager) {
        super.loadFromPreferences(manager);
        this.applicationPath = manager.get("ApplicationPath", null);
        this.pacsServerUrl = manager.get("PACSServerURL", null);
        this.geAwServerUrl = manager.get("GEAWServerURL", null);
    }

    private void reloadPreferences() {
        this.loadFromPreferences(this.getNodeManager());
    }

    /**
     * Writes only the application path; nothing in this class writes the two server URLs.
     */
    public void refreshBounds() {
        PreferenceNodeManager manager = this.getNodeManager();
        this.savePreference(manager, "ApplicationPath", this.applicationPath);
    }

    boolean isConfigured() {
        this.reloadPreferences();
        return this.isAppPathValid() && this.hasServerUrls();
    }

    boolean isAppPathValid() {
        this.reloadPreferences();
        // Both conditions must hold, so a blank path fails even if isValidCommand accepts it.
        return ExternalViewerSettings.isValidCommand(this.applicationPath) && !StringCheck.isStringBlank(this.applicationPath);
    }

    boolean hasServerUrls() {
        this.reloadPreferences();
        return !StringCheck.isStringBlank(this.pacsServerUrl) && !StringCheck.isStringBlank(this.geAwServerUrl);
    }

    String getApplicationPath() {
        this.reloadPreferences();
        return this.applicationPath;
    }

    String getPacsServerUrl() {
        this.reloadPreferences();
        return this.pacsServerUrl;
    }

    String getPacsServiceUrl() {
        this.reloadPreferences();
        // Any part count other than one throws IllegalStateException carrying the raw value and
        // the part list. The service path is appended directly, so a setting ending in a slash
        // gives a double slash.
        List parts = (new SplitQuoted('\"')).split(this.pacsServerUrl);
        if (parts.size() != 1) {
            String message = "Invalid parameter list configured.  PACSServerURL is: " + this.pacsServerUrl;
            throw new IllegalStateException(message + parts.toString());
        } else {
            String serverUrl = (String)parts.get(0);
            return serverUrl + "/ExternalDataService/axisservices/PacsWebServicePort";
        }
    }

    String getGeAwServerUrl() {
        this.reloadPreferences();
        return this.geAwServerUrl;
    }

    String getGeAwServiceUrl() {
        this.reloadPreferences();
        // Same rule as getPacsServiceUrl, with a different service path appended.
        List parts = (new SplitQuoted('\"')).split(this.geAwServerUrl);
        if (parts.size() != 1) {
            String message = "Invalid parameter list configured.  GEAWSServerServiceUrl is: " + this.geAwServerUrl;
            throw new IllegalStateException(message + parts.toString());
        } else {
            String serverUrl = (String)parts.get(0);
            return serverUrl + "/pacsinteg/awservice";
        }
    }

    /**
     * The new path is persisted immediately; a null path updates the field but writes nothing.
     */
    void setApplicationPath(String applicationPath) {
        this.applicationPath = applicationPath;
        this.refreshBounds();
    }

    /**
     * Acts only when both server URLs are set, without checking the path. It detaches the refresh
     * callback before starting the application, so the launcher callback no longer reaches
     * notifyRefresh.
     */
    public void onLoad() {
        if (this.hasServerUrls()) {
            this.serverManager.removeCallback(this.refreshListener);
            GeAwCommands.runCommandAsync(this.getApplicationPath());
        }

    }

    boolean isLoaded() {
        return this.ready;
    }

    final void notifyRefresh() {
        // Iterating a copy lets a listener add or remove listeners during onRefresh without a
        // ConcurrentModificationException.
        Iterator iterator = (new ArrayList(this.refreshListeners)).iterator();

        while(iterator.hasNext()) {
            Refreshable listener = (Refreshable)iterator.next();
            listener.onRefresh();
        }

    }

    void onLoaded(List items) {
        this.ready = true;
        this.appPaths.addAll(items);
        // The ready flag and the items are in place before any listener runs, so onReady callbacks
        // already see isLoaded true and the new items.
        Iterator iterator = (new ArrayList(this.readyListeners)).iterator();

        while(iterator.hasNext()) {
            ReadyListener listener = (ReadyListener)iterator.next();
            listener.onReady();
        }

    }

    void addRefreshListener(Refreshable listener) {
        this.refreshListeners.add(listener);
    }

    void removeRefreshListener(Refreshable listener) {
        this.refreshListeners.remove(listener);
    }

    void addReadyListener(ReadyListener listener) {
        this.readyListeners.add(listener);
    }

    void removeReadyListener(ReadyListener listener) {
        this.readyListeners.remove(listener);
    }

    /**
     * Returns the live list, not a copy, so callers see later additions.
     */
    List getLoadedItems() {
        return this.appPaths;
    }
}
