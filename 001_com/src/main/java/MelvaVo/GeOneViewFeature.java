/*
 * Keeps the GeOneView login in step with connection settings held in the session preferences. The
 * constructor reads base URL, DSN, user name and password from the preference node at config's
 * launch path. Then, on Windows only, it loads GeOneView, logs in through connect() and registers
 * a GeOneViewOrderHandler for DataOrderEvent. connect() checks the URL and user name, logs out any
 * existing GeOneView session and logs in again, storing the outcome in enabled; refresh() repeats
 * this. The setters write changes back to preferences, and onLoad() removes the listener and
 * unloads GeOneView.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Layout.DataOrderEvent;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.tools.lib.PlatformUtilities;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.lang.StringUtils;

public class GeOneViewFeature extends VersionedFeature
{
    public static final String BASE_URL_KEY = "BaseURL";
    public static final String DSN_KEY = "DSN";
    public static final String USERNAME_KEY = "username";
    public static final String PASSWORD_KEY = "password";

    private String baseUrl;
    private String dsn;
    private String username;
    private String password;

    /**
     * Supplies both the feature name passed to the superclass and the launch path that locates the
     * preference node.
     */
    private final GeOneViewFactory config;
    /**
     * Result of the latest connect(); it stays false on other platforms because the constructor
     * returns before connecting.
     */
    private boolean enabled;
    /**
     * Created before the platform check, so the field is set even when the listener is never
     * registered.
     */
    private final EventListener listener;

    public GeOneViewFeature(ViewerSession session, GeOneViewFactory config)
    {
        super(session, config.getName());
        this.config = config;
        // Runs before the platform check, so the getters return the stored values on every
        // platform.
        loadConfiguration();
        listener = new GeOneViewOrderHandler(this);

        if (!PlatformUtilities.isWindows()) {
            DebugUtilities.printWarning("GE OneView Integration is only supported under Windows");
            return;
        }

        // GeOneView must be loaded before connect(), which calls into it.
        GeOneView.load();
        enabled = connect();
        session.addEventListener(DataOrderEvent.class, listener);
    }

    /**
     * Detaches the order listener and unloads GeOneView, undoing the registration and load done in
     * the constructor.
     */
    @Override
    public void onLoad()
    {
        getSession().removeEventListener(DataOrderEvent.class, listener);
        GeOneView.unload();
    }

    public void refresh()
    {
        enabled = connect();
    }

    /**
     * Returns true only when every check passes and GeOneView then reports a login; each failing
     * step logs an error, reports it to the session and returns false.
     */
    private boolean connect()
    {
        if (!PlatformUtilities.isWindows()) {
            DebugUtilities.printWarning("GE OneView Integration is only supported under Windows");
            return false;
        }

        DebugManager.getDefault().printTrace("Verifying if GE OneView is available");

        // A blank or unparsable base URL is treated as the application being absent or
        // misconfigured.
        if (!isUrlValid()) {
            String message = "The GE OneView feature is enabled but the application is not installed, or not configured properly. " +
                               "The integration feature will be disabled.";
            DebugUtilities.printError(message);
            CentralErrorReporter.getInstance().logMessage(session, message);
            return false;
        }

        String user = getUsername();
        // Null and empty names fail here; a name made only of spaces passes.
        if (user == null || user.isEmpty()) {
            String message = "The GE OneView feature requires a valid User Name. The integration feature will be disabled.";
            DebugUtilities.printError(message);
            CentralErrorReporter.getInstance().logMessage(session, message);

            return false;
        }

        // Logging out first lets refresh() replace a live session with one built from the current
        // settings.
        if (GeOneView.isLoggedIn()) {
            GeOneView.logout();
        }

        GeOneView.login(getDsn(), getBaseUrl(), user, getPassword());
        // Success is read back from GeOneView after the call rather than taken from login()
        // itself.
        boolean loggedIn = GeOneView.isLoggedIn();

        if (!loggedIn) {
            String message = "Unable to connect to the GE OneView context server."
                    + " URL: " + getBaseUrl()
                    + ", DSN configured to: " + getDsn() + ", "
                    + " Username: " + getUsername() + ". "
                    + "The integration feature will be disabled.";

            DebugUtilities.printError(message);
            CentralErrorReporter.getInstance().logMessage(session, message);
        }
        return loggedIn;
    }

    private boolean isUrlValid() {
        String url = getBaseUrl();

        if (StringUtils.isBlank(url)) {
            return false;
        }

        try {
            new URL(url);
            return true;
        } catch (MalformedURLException e) {
            DebugUtilities.printException("Invalid GE OneView Base URL: " + url, e);
            return false;
        }
    }

    /**
     * Null values are skipped, so an unset field never overwrites a stored entry; the value
     * currently stored, or null, is passed as the third argument.
     */
    private void putIfPresent(PreferenceNodeManager manager, String key, String value) {
        if (value != null) {
            manager.put(key, value, manager.get(key, null));
        }
    }

    private PreferenceNodeManager getPreferenceNode()
    {
        return getSession().getPreferences().getNodeManager(config.getLaunchPath());
    }

    /**
     * Writes base URL, user name and password back to the preference node; DSN is not written here
     * and is only read.
     */
    @Override
    public void refreshBounds()
    {
        PreferenceNodeManager manager = getPreferenceNode();
        putIfPresent(manager, BASE_URL_KEY, baseUrl);
        putIfPresent(manager, USERNAME_KEY, username);
        putIfPresent(manager, PASSWORD_KEY, password);
    }

    private void loadConfiguration()
    {
        loadFromPreferences(getPreferenceNode());
    }

    @Override
    protected void loadFromPreferences(PreferenceNodeManager manager) {
        super.loadFromPreferences(manager);
        baseUrl = manager.get(BASE_URL_KEY, null);
        dsn = manager.get(DSN_KEY, null);
        username = manager.get(USERNAME_KEY, null);
        password = manager.get(PASSWORD_KEY, null);
    }


    String getBaseUrl()
    {
        return baseUrl;
    }

    String getDsn()
    {
        return dsn;
    }

    String getUsername()
    {
        return username;
    }

    String getPassword()
    {
        return password;
    }

    /**
     * Each setter persists the value at once but does not reconnect; refresh() applies the new
     * value.
     */
    void setBaseUrl(String baseUrl)
    {
        this.baseUrl = baseUrl;
        refreshBounds();
    }

    void setUsername(String username)
    {
        this.username = username;
        refreshBounds();
    }

    void setPassword(String password)
    {
        this.password = password;
        refreshBounds();
    }

    boolean isEnabled()
    {
        return enabled;
    }
}
