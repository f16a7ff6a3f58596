/*
 * Maps one server bookmark to a preference node and back. toEntry builds a ServerBookmark from the
 * node's keys, with a default for each missing key. saveEntry replaces the node's contents with
 * the fields of a given bookmark. The auto-login password goes through LauncherPreferences'
 * encrypted put and get instead of a plain put and get.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import Viewer.Preferences.PreferenceKeys;

import com.syrobex.lib.net.proxy.WebProxyManagementUtilities;
import com.syrobex.viewer.launcher.ServerBookmark;

import java.net.MalformedURLException;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

class BookmarkPreferences implements PreferenceKeys
{
	/**
	 * One bookmark's own node, a numbered child of the launcher's "Bookmarks" node.
	 */
	private Preferences preferences;

	BookmarkPreferences(Preferences preferences)
	{
		this.preferences = preferences;
	}
	
	ServerBookmark toEntry()
		throws MalformedURLException
	{
		// Arguments are positional and must follow the ServerBookmark constructor's order. The URL
		// parse can throw MalformedURLException, which getBookmarks uses to skip this bookmark.
		return new ServerBookmark(getDefaultOrganization(),
			getUserOrganization(),
			ServerBookmark.parseUrl(getUrl()),
			isProtected(),
			this.getAutoLoginUser(),
			this.getAutoLoginPassword(),
			this.isAccountLinkDisplayed(),
			this.getIconImageData(),
			this.getWebProxyHostName(),
			this.getWebProxyPort(),
			this.getWebProxyConnectionType()
		);			
	}
	
	void saveEntry(ServerBookmark bookmarkEntry) 
		throws BackingStoreException
	{
		// Clearing first keeps keys left by an earlier bookmark at this index, such as icon data,
		// from surviving when the new entry lacks them.
		preferences.clear();
		preferences.putBoolean("Is Protected", bookmarkEntry.isSelected());
		preferences.put("Url", bookmarkEntry.getUrl().toExternalForm());
		preferences.put("User Organization", bookmarkEntry.getTitle());
		preferences.put("Default Organization", bookmarkEntry.getHostName());
		preferences.put("AutoLoginUser", bookmarkEntry.getUsername());
		LauncherPreferences.putEncrypted(preferences, "AutoLoginPassword", bookmarkEntry.getPassword());
		preferences.putBoolean("Account Link Displayed", bookmarkEntry.isAutoConnect());
		
		// Icon data is written only when present, so after the clear a null leaves the key absent
		// and getIconImageData then returns null.
		if(bookmarkEntry.getCertificate() != null)
		   preferences.putByteArray("Icon Image Data", bookmarkEntry.getCertificate());
		preferences.put("Web Proxy Host Name", bookmarkEntry.getProxyHost());
		preferences.putInt("Web Proxy Port", bookmarkEntry.getProxyPort());
		preferences.putInt("Web Proxy configuration type", bookmarkEntry.getConnectionType().getValue());
	}
	
	private byte[] getIconImageData()
	{
		return preferences.getByteArray("Icon Image Data", null);			
	}
	
	private String getDefaultOrganization()
	{
		return preferences.get("Default Organization", "");
	}

	private String getUserOrganization()
	{
		return preferences.get("User Organization", "");
	}

	private String getUrl()
	{
		// "-" is the fallback when no URL is stored; toEntry passes it to ServerBookmark.parseUrl.
		return preferences.get("Url", "-");	
	}

	private boolean isProtected()
	{
		return preferences.getBoolean("Is Protected", false);
	}
	
	private boolean isAccountLinkDisplayed()
	{
		return preferences.getBoolean("Account Link Displayed", true);
	}
	
	private String getAutoLoginUser()
	{
		return preferences.get("AutoLoginUser", "");
	}

	private String getAutoLoginPassword()
	{
		// A missing or blank stored value gives "" without attempting decryption.
		if (StringCheck.isStringBlank(preferences.get("AutoLoginPassword", "")))
			return "";
		
		return LauncherPreferences.getDecrypted(preferences, "AutoLoginPassword");
	}

	private String getWebProxyHostName()
	{
		return preferences.get("Web Proxy Host Name", "");			
	}
	
	private int getWebProxyPort()
	{
		return preferences.getInt("Web Proxy Port", 0);			
	}
	
	private WebProxyManagementUtilities.ProxyConnectionType getWebProxyConnectionType()
	{
		// With no stored type, DIRECT's integer value is used and converted back through fromInt.
		int value = preferences.getInt("Web Proxy configuration type", WebProxyManagementUtilities.ProxyConnectionType.DIRECT.getValue());
		return WebProxyManagementUtilities.ProxyConnectionType.fromInt(value);			
	}
}
