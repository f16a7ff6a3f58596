/*
 * Keeps the workstation's default server URL and the launcher bookmarks in step. When the bookmark
 * list changes, the first bookmark's URL becomes the stored default URL. ensureDefaultUrl goes the
 * other way: it creates a bookmark from the default URL when no bookmarks exist.
 */
package Viewer.Gui.Mainframe;

import MelvaVo.LauncherPreferences;

import Viewer.Preferences.SystemPreferenceStore;
import Viewer.Util.Log;

import com.syrobex.viewer.dicomstorage.WorkstationPreferences;
import com.syrobex.viewer.launcher.ServerBookmark;
import com.syrobex.viewer.launcher.BookmarkListListener;

import java.io.IOException;
import java.net.URL;
import java.util.List;

public class WorkstationUrlUpdater implements BookmarkListListener {
	@Override
	public void onBookmarksChanged( List list ) {
		// An empty bookmark list leaves the stored default URL unchanged.
		if( list.isEmpty() ) {
			return;
		}
		final ServerBookmark bookmark = (ServerBookmark)list.get( 0 );
		WorkstationPreferences preferences = WorkstationPreferences.getInstance();
		// The default is saved only when the external form of the URL differs. If the save fails
		// it is only logged, and the in-memory value stays changed.
		if( bookmark.getUrl().toExternalForm().equals( preferences.getDefaultUrl() ) ) {
			return;
		}
		preferences.setDefaultUrl( bookmark.getUrl().toExternalForm() );
		try {
			preferences.save();
		} catch( IOException exception ) {
			Log.exception( "Unable to save Workstation.conf", exception );
		}
	}

	public static void ensureDefaultUrl() {
		LauncherPreferences launcherPrefs = SystemPreferenceStore.getInstance().getLauncherPreferences();
		// Existing bookmarks take precedence, and the default URL is then left alone.
		if( launcherPrefs.getBookmarks().size() > 0 ) {
			return;
		}
		WorkstationPreferences preferences = WorkstationPreferences.getInstance();
		if( preferences.getDefaultUrl() == null ) {
			Log.warning( "Workstation.config's melvavo.pacs.default_url has no value" );
			return;
		}
		// This fixed URL, which the warning calls the standalone notification URL, is never turned
		// into a bookmark.
		if( preferences.getDefaultUrl().equals( "https://203.0.113.10:24187" ) ) {
			Log.warning( "Workstation.config's melvavo.pacs.default_url is the standalone notification URL: ignoring" );
			return;
		}
		try {
			// MalformedURLException is an IOException, so a malformed default URL is logged
			// instead of being thrown to the caller.
			URL url = new URL( preferences.getDefaultUrl() );
			launcherPrefs.saveBookmark( new ServerBookmark( url ) );
		} catch( IOException exception ) {
			Log.exception( "Unable to build a URL from " + preferences.getDefaultUrl(), exception );
		}
	}
}
