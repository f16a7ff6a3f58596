/*
 * Handles the outcome of a bookmark icon download. A successful result is expected to be a byte
 * array; it is kept only if it fits the size cap, and is then stored on the bookmark and persisted
 * through the launcher preferences. A failure is only logged.
 */
package Viewer.Session;

import Viewer.Preferences.SystemPreferenceStore;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.viewer.launcher.ServerBookmark;

import java.net.URL;

final class BookmarkIconCallback extends CallAdapter
{
	final URL url;
	final ServerBookmark bookmark;

	BookmarkIconCallback(URL url, ServerBookmark bookmark)
	{
		this.url = url;
		this.bookmark = bookmark;
	}

	@Override
	public void handleSuccess(Object value)
	{
		DebugManager.getDefault().printTrace("Bookmark icon downloaded successfully from PACS " + url);
		byte[] icon = (byte[])value;
		// The cap is inclusive: a 6144-byte icon is kept, while a 6145-byte one is logged and
		// discarded, leaving the bookmark and saved preferences untouched.
		if (icon.length > 6144)
		{
			DebugManager.getDefault().printError("Bookmark icon dropped, its size exceeds 6144 bytes and it's: " + icon.length);
			return;
		}
		// The icon bytes go through setCertificate, and the whole bookmark is then saved again so
		// the stored copy includes them.
		bookmark.setCertificate(icon);
		SystemPreferenceStore.getInstance().getLauncherPreferences().saveBookmark(bookmark);
		DebugManager.getDefault().printTrace("Bookmark icon saved in its bookmark");
	}

	@Override
	public void handleException(Exception exception)
	{
		DebugManager.getDefault().printException("Cannot download icon file: ", exception);
	}
}
