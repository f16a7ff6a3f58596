/*
 * Credential settings for an external viewer server, adding host name and port to the inherited
 * client path, user name and password. The values live in the preference node named by the group
 * name. Loading fills the fields, and each setter stores its field and then writes it back at once
 * through refreshBounds.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeManager;

public class ExternalViewerServerSettings extends AbstractCredentialsFeature {

	public static final String HOSTNAME_KEY = "hostname";
	public static final String PORT_KEY = "port";
	
	private final String groupName;
	private final String title;
	private String hostName;
	private String port;
	
	public ExternalViewerServerSettings(ViewerSession session, String groupName, String title, String applicationPath) {
		super(session, applicationPath);
		this.groupName = groupName;
		this.title = title;
	}
	
	/**
	 * A null value is skipped, so a field that was never loaded or set does not overwrite the
	 * stored entry; the value already stored under the key is passed along with the new one.
	 */
	private void putIfNotNull(PreferenceNodeManager node, String key, String value) {
		if (value != null) {
			node.put(key, value, node.get(key, null));
		}
	}

	@Override
	protected PreferenceNodeManager getPreferenceManager() {
		return getSession().getPreferences().getNodeManager(groupName);
	}

	@Override
	public void refreshBounds() {
		super.refreshBounds();
		PreferenceNodeManager node = getPreferenceManager();
		putIfNotNull(node, HOSTNAME_KEY, hostName);
		putIfNotNull(node, PORT_KEY, port);
	}

	@Override
	protected void loadFromPreferences(PreferenceNodeManager node) {
		super.loadFromPreferences(node);
		hostName = node.get(HOSTNAME_KEY, null);
		// When no port is stored the default is 1200; the host name stays null until it is set.
		port = node.get(PORT_KEY, "1200");
	}

	@Override
	protected String getDefaultClientPath() {
		return title;
	}

	@Override
	public boolean isConfigured() {
		return super.isConfigured() && !StringCheck.isStringBlank(hostName) && 
				!StringCheck.isStringBlank(port);
	}
	
	String getHostName() {
		ensureInitialized();
		return hostName;
	}

	String getPort() {
		ensureInitialized();
		return port;
	}

	void setHostName(String hostName) {
		this.hostName = hostName;
		refreshBounds();
	}

	void setPort(String port) {
		this.port = port;
		refreshBounds();
	}
}
