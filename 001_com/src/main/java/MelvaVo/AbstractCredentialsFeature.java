package MelvaVo;

import StringUtilities.StringCheck;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeManager;

/**
 * Settings of a third-party client that the viewer starts with the user's credentials: the path
 * of the client, a username and a password, kept in the preference node a subclass names. They
 * are read from preferences on first use and written back on each change.
 */
public abstract class AbstractCredentialsFeature extends VersionedFeature {

	public static final String CLIENT_PATH_KEY = "ClientPath";
	public static final String USERNAME_KEY = "username";
	public static final String PASSWORD_KEY = "password";

	private String clientPath;
	private String username;
	private String password;
	private boolean initialized;

	protected AbstractCredentialsFeature(ViewerSession session, String configName) {
		super(session, configName);
	}

	protected abstract PreferenceNodeManager getPreferenceManager();

	/**
	 * The client path used while none is stored.
	 */
	protected abstract String getDefaultClientPath();

	protected final void ensureInitialized() {
		if (!initialized) {
			initialized = true;
			loadFromPreferences(getPreferenceManager());
		}
	}

	@Override
	protected void loadFromPreferences(PreferenceNodeManager node) {
		super.loadFromPreferences(node);
		clientPath = node.get(CLIENT_PATH_KEY, null);
		username = node.get(USERNAME_KEY, null);
		password = node.get(PASSWORD_KEY, null);
	}

	/**
	 * Writes the values held in memory; a null value leaves the stored one as it is.
	 */
	@Override
	public void refreshBounds() {
		PreferenceNodeManager node = getPreferenceManager();
		putIfSet(node, CLIENT_PATH_KEY, clientPath);
		putIfSet(node, USERNAME_KEY, username);
		putIfSet(node, PASSWORD_KEY, password);
	}

	private static void putIfSet(PreferenceNodeManager node, String key, String value) {
		if (value != null) {
			node.put(key, value, node.get(key, null));
		}
	}

	/**
	 * True once a client path, a username and a password are all set.
	 */
	public boolean isConfigured() {
		return !StringCheck.isStringBlank(getClientPath()) && !StringCheck.isStringBlank(getUsername())
				&& !StringCheck.isStringBlank(getPassword());
	}

	String getClientPath() {
		ensureInitialized();
		return clientPath == null ? getDefaultClientPath() : clientPath;
	}

	String getUsername() {
		ensureInitialized();
		return username;
	}

	String getPassword() {
		ensureInitialized();
		return password;
	}

	void setClientPath(String clientPath) {
		ensureInitialized();
		this.clientPath = clientPath;
		refreshBounds();
	}

	void setUsername(String username) {
		ensureInitialized();
		this.username = username;
		refreshBounds();
	}

	void setPassword(String password) {
		ensureInitialized();
		this.password = password;
		refreshBounds();
	}
}
