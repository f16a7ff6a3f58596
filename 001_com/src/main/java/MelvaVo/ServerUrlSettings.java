/*
 * Settings that hold a server base URL in a named preference node, for web-launched viewers. Each
 * read first reloads the field from the node. The setter stores the field and then writes it back
 * through refreshBounds, so the node holds the current value between calls.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeManager;

public abstract class ServerUrlSettings extends VersionedFeature {
	
	public static final String SERVER_BASE_URL_KEY = "ServerBaseURL";
	
	private String serverBaseUrl;
	private final String preferenceNodeName;
	
	public ServerUrlSettings(ViewerSession session, String preferenceNodeName, String launcherPath) {
		super(session, launcherPath);
		this.preferenceNodeName = preferenceNodeName;
	}
	
	protected PreferenceNodeManager getPreferenceNode() {
		return getSession().getPreferences().getNodeManager(preferenceNodeName);
	}

	@Override
	public void refreshBounds() {
		// Only the URL is written; a null URL leaves the stored entry unchanged.
		PreferenceNodeManager node = getPreferenceNode();
		putIfPresent(node, SERVER_BASE_URL_KEY, serverBaseUrl);
	}
	
	protected void putIfPresent(PreferenceNodeManager node, String key, String value) {
		if (value != null) {
			node.put(key, value, node.get(key, null));
		}
	}
	
	@Override
	protected void loadFromPreferences(PreferenceNodeManager node) {
		super.loadFromPreferences(node);
		serverBaseUrl = node.get(SERVER_BASE_URL_KEY, null);
	}

	protected void loadFromNode() {
		loadFromPreferences(getPreferenceNode());
	}
	
	public boolean isServerBaseUrlSet() {
		// Reloads from the node first, so the answer reflects the stored value rather than an
		// older field.
		loadFromNode();
		return areAllSet(serverBaseUrl);
	}

	/** Configured once the server base URL is set; sub-classes add their own conditions. */
	public boolean isConfigured() {
		return isServerBaseUrlSet();
	}

	public String getServerBaseUrl() {
		loadFromNode();
		return serverBaseUrl;
	}

	public void setServerBaseUrl( String serverBaseUrl ) {
		this.serverBaseUrl = serverBaseUrl;
		refreshBounds();
	}
		
	public static boolean areAllSet(String... values) {
		if (values == null || values.length == 0) {
			throw new IllegalArgumentException("Attempting to verify an empty list of preferences");
		}
		for (String value: values) {
			if (value == null || StringCheck.isStringBlank(value.trim())) {
				return false;
			}
		}
		return true;
	}
}
