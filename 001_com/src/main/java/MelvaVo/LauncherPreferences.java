/*
 * Keeps the launcher's login-related settings in a preference node: last username, language and
 * branding, the automatic-login record, encrypted program arguments and a list of server
 * bookmarks. Bookmarks live as numbered child nodes "0", "1" and so on under a "Bookmarks" node,
 * each read and written through a BookmarkPreferences. Every save rewrites the whole list and can
 * then notify registered BookmarkListListener objects on the Swing event thread through a
 * BookmarksChangedNotifier. Instance methods synchronize on this object, while the static
 * encryption helpers synchronize on the class.
 */
package MelvaVo;

import Security.Encrypter;

import StringUtilities.StringJoin;

import Viewer.Gui.Mainframe.InitialisationParameters;
import Viewer.Preferences.PreferenceKeys;
import Viewer.Util.Log;

import com.google.common.collect.Lists;
import com.syrobex.lib.controlfile.PacsConfiguration;
import com.syrobex.viewer.launcher.ServerBookmark;
import com.syrobex.viewer.launcher.BookmarkListListener;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.SwingUtilities;

public class LauncherPreferences implements PreferenceKeys
{
	/**
	 * Name of the child node that holds the automatic-login credentials.
	 */
	private static String autoLoginRootNodeName = "Automatic Login Root";

	/** Key of the stored encrypted values; its bytes are withheld, in the form LicenseKeys uses. */
	private static final byte[] keyBytes = new byte[] {};
	
	Preferences preferences;
	/**
	 * Replaced on every saveBookmarks, because the old node is removed and recreated.
	 */
	private Preferences bookmarksNode;
	/**
	 * Changed only under this object's lock; notifyListeners copies it before calling out.
	 */
	private List listeners = Lists.newArrayList();

	public LauncherPreferences(Preferences preferences)
	{
		this.preferences = preferences;
		this.bookmarksNode = this.preferences.node("Bookmarks");
	}
		
	public synchronized String getLastServerBrandingType()
	{
		return preferences.get("Last Server Branding Type", "");
	}
	
	public synchronized String getLastUsername()
	{
		return preferences.get("Last Username", "");
	}
	
	public synchronized String getLastLanguage()
	{
		return preferences.get("Last Language", "");
	}

   public synchronized ServerCredentials getAutomaticLoginRecord()
   {
      try {
         
         // Checked first because preferences.node would create the node if it were absent.
         if (preferences.nodeExists(autoLoginRootNodeName)) {
            
            return ServerCredentials.load(preferences.node(autoLoginRootNodeName));
            
         }
         else {
            
            return null;
            
         }
      }
      catch (BackingStoreException ex) {
         
         // A store failure is logged and treated like having no record.
         Log.exception("Could not detect if we have an AutomaticLoginRecord!", ex);
      }
      
      return null;
   }
	
	public synchronized void clearAutomaticLogin()
	{
		try {
		   
		   // preferences.node creates the node when it is absent, so this call may create an empty
		   // node before clearing it.
		   ServerCredentials.clear(preferences.node(autoLoginRootNodeName)); 
			
		}
		catch (BackingStoreException ex) {
		   
         Log.exception("Cannot remove automatic login,error with registry.", ex);	      
		}
	}

	public synchronized List getBookmarks() 
	{
		List list = new ArrayList();

		// Indexes are read from 0 upward and the loop ends at the first missing index, so
		// bookmarks after a gap are not loaded; saveBookmarks writes consecutive indexes.
		for (int i = 0;; ++i) {
			
			String nodeName = String.valueOf(i);			
			try {
				
				if (!bookmarksNode.nodeExists(nodeName))
					break;
					
			}
			catch (BackingStoreException ex) {		
				Log.exception("Unable to check the existence of preference node for bookmark " + i + ". Not loading other bookmarks.", ex);
				break;
			}
			
			try {
				
				list.add(getBookmarkPreferences(i).toEntry());
			}
			catch (MalformedURLException ex) {
				
				// An unparsable URL skips only this bookmark; the loop goes on to the next index.
				Log.exception("Bookmark " + i + " has an invalid URL, skipping it...", ex);
			}			
		} 
		return list;
	}
	
	public synchronized void saveBookmarks(List bookmarks, boolean notify)
	{
		try {
			
			// Removing the whole node drops entries beyond the new list's size: saving two
			// bookmarks over five leaves no nodes "2" to "4".
			bookmarksNode.removeNode();
			bookmarksNode = preferences.node("Bookmarks");			
			for (int i = 0; i < bookmarks.size(); ++i) {
				
				ServerBookmark bookmarkEntry = (ServerBookmark)bookmarks.get(i);
				BookmarkPreferences bookmarkPreferences = getBookmarkPreferences(i);
				bookmarkPreferences.saveEntry(bookmarkEntry);
			}
			// Flushes the rewritten tree to the backing store before listeners are told.
			bookmarksNode.sync();
		}
		catch (BackingStoreException ex) {
			Log.exception("Error on saving bookmarks.", ex);
		}
		
		if (!notify)
			return;
				
		// The list handed to listeners is read back from storage, so it shows what was actually
		// saved. It is unmodifiable because every listener shares it.
		final List bookmarkList = Collections.unmodifiableList(getBookmarks());
		// invokeLater makes the listener calls happen later on the Swing event thread, outside
		// this object's lock.
		SwingUtilities.invokeLater(new BookmarksChangedNotifier(this, bookmarkList));
	}
	
	private synchronized BookmarkPreferences getBookmarkPreferences(int i)
	{
		// node creates the child if it does not exist, which saveBookmarks relies on when it
		// writes new indexes.
		Preferences preferences = bookmarksNode.node(String.valueOf(i));
		return new BookmarkPreferences(preferences);
	}

	public synchronized void setLastLanguage(String language)
	{
		preferences.put("Last Language", language);
	}

	public synchronized void setLastUsername(String username)
	{
		preferences.put("Last Username", username);
	}
	
	public synchronized void setLastServerBrandingType(PacsConfiguration.BrandingType brandingType)
	{
      Log.trace("Saving the last server branding type value '" + brandingType.getValue() + "'");
		preferences.put("Last Server Branding Type", brandingType.getValue());
	}
	
	
	public synchronized void saveLastLogin(String lastUsername, final ServerBookmark bookmarkEntry, PacsConfiguration.BrandingType brandingType)
	{
		setLastUsername(lastUsername);
		setLastServerBrandingType(brandingType);
		// The bookmark is merged into the stored list, and the list is saved with notification.
		saveBookmark(bookmarkEntry);			
	}
	
	/**
	 * Removes the bookmarks that log in as the given user and saves the rest.
	 */
	public synchronized void clearBookmarks(String username)
	{
		List bookmarks = getBookmarks();
		for (java.util.Iterator i = bookmarks.iterator(); i.hasNext();) {
			String bookmarkUser = ((ServerBookmark)i.next()).getUsername();
			// A null username matches only bookmarks whose user is also null.
			if (username == null ? bookmarkUser == null : username.equals(bookmarkUser))
				i.remove();
		}
		saveBookmarks(bookmarks, true);
	}

	public synchronized void saveBookmark(ServerBookmark bookmark)
	{
		List bookmarks = getBookmarks();
		// indexOf relies on ServerBookmark.equals: an equal stored bookmark is replaced in place
		// and keeps its position, while a new one goes last.
		int bookmarkIndex = bookmarks.indexOf(bookmark);		
		if (bookmarkIndex >= 0)
			bookmarks.set(bookmarkIndex, bookmark);
		else
			bookmarks.add(bookmark);
		
		saveBookmarks(bookmarks, true);		
	}
	
	public synchronized boolean saveLastProgramArguments(InitialisationParameters param)
	{
	   try {
	      // Arguments are joined with newlines before encryption. Preferences.put rejects values
	      // longer than Preferences.MAX_VALUE_LENGTH (8192) with IllegalArgumentException, which
	      // the catch handles.
	      return LauncherPreferences.putEncrypted(preferences, "Last Program Arguments", StringJoin.arrayJoin(param.getArguments(), "\n"));
	   } 
	   catch (IllegalArgumentException ex) {
	      Log.warning("Cannot save command-line arguments (encrypted value exceeds maximum allowed length of 8192). Will save an empty string.");
	      // Storing an empty string replaces any earlier arguments, so a later
	      // getLastProgramArguments does not return stale ones.
	      return LauncherPreferences.putEncrypted(preferences, "Last Program Arguments", "");
	   }
	}
	
	public synchronized String getLastProgramArguments()
	{
		return getDecrypted(preferences, "Last Program Arguments");
	}
	
	public static synchronized boolean putEncrypted(Preferences preferences, String key, String value)
		throws IllegalArgumentException
	{
		String encrypted = null; 
		try {
	         // Built from the same class key that getDecrypted uses, so values written here can be
	         // read back there.
	         Encrypter encrypter = Encrypter.getDesEncrypter(keyBytes);
	         encrypted = encrypter.encrypt(value);
		 }catch(Exception ex) {
			 Log.exception("Unable to do encryption, we will not save it to user preferences " + key, ex);
			 // Any encryption failure leaves the old stored value untouched and reports false.
			 return false;
		 }
			 
		 preferences.put(key, encrypted);          
		 return true;
	}
	
	public static synchronized String getDecrypted(Preferences preferences, String key)
	{
		try {
             Encrypter encrypter = Encrypter.getDesEncrypter(keyBytes);
		     // A missing key passes null to decrypt.
		     return encrypter.decrypt(preferences.get(key, null));
		 }catch(Exception ex) {
			 Log.exception("Unable to do decryption from user preferences entry " + key, ex);
		 }
		 
		 // Every decryption failure ends here, so callers must handle null as well as the
		 // decrypted text.
		 return null;
	}
	
	synchronized String getValue(String key, String defaultValue)
	{
		return preferences.get(key, defaultValue);
	}
	
	public synchronized void addListener(BookmarkListListener listener)
	{
		listeners.add(listener);
	}
	
	public synchronized void removeListener(BookmarkListListener listener)
	{
		listeners.remove(listener);
	}
	
	private void notifyListeners(List bookmarks)
	{
		List listenerCopies;
		
		synchronized (this) {
			
			// Copying under the lock lets listeners add or remove themselves during the callback,
			// and they run without this object's lock held.
			listenerCopies = new ArrayList(listeners);
		}
	
		for(Iterator iter = listenerCopies.iterator(); iter.hasNext();)
			((BookmarkListListener)iter.next()).onBookmarksChanged(bookmarks);
	}
	
	public synchronized boolean isOfflineEnabled()
	{
		return preferences.getBoolean("Enable IntelePACS Offline", false);
	}
	
	public synchronized void setOfflineEnabled(boolean offlineEnabled) 
	{
		preferences.putBoolean("Enable IntelePACS Offline", offlineEnabled);
	}

	// Gives BookmarksChangedNotifier access to the private listener notification.
	static void fireBookmarksChanged(LauncherPreferences owner, List bookmarks)
	{
		owner.notifyListeners(bookmarks);
	}

}
