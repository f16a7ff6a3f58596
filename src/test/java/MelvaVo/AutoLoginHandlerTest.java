package MelvaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrobex.viewer.launcher.ServerBookmark;
import com.syrobex.viewer.launcher.BookmarkUtilities;

import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import Viewer.Preferences.SystemPreferenceStore;

import org.junit.Test;

/**
 * Utilities > Automatic Login: the credentials confirmed in its dialog are kept on the server's
 * bookmark (password encrypted in the launcher preferences), so the login window offers them for
 * that server; turning it off clears them.
 */
public class AutoLoginHandlerTest
{
	@Test
	public void storedCredentialsLogInFromTheBookmark() throws Exception
	{
		System.setProperty("java.util.prefs.userRoot", Files.createTempDirectory("prefs").toString());
		URL server = new URL("http://127.0.0.1:18080");
		List bookmarks = BookmarkUtilities.getBookmarkList(server);
		SystemPreferenceStore.getInstance().getLauncherPreferences().saveBookmarks(bookmarks, true);
		assertFalse(AutoLoginHandler.isAutoLoginEnabled(server));

		BookmarkUtilities.updateCredentials(server, "demo", "demo");

		assertTrue(AutoLoginHandler.isAutoLoginEnabled(server));
		ServerBookmark bookmark = BookmarkUtilities.findBookmark(server);
		assertEquals("demo", bookmark.getUsername());
		assertEquals("demo", bookmark.getPassword());

		BookmarkUtilities.clearCredentials(server);
		assertFalse(AutoLoginHandler.isAutoLoginEnabled(server));
		bookmarks = SystemPreferenceStore.getInstance().getLauncherPreferences().getBookmarks();
		bookmarks.remove(BookmarkUtilities.findBookmark(server));
		SystemPreferenceStore.getInstance().getLauncherPreferences().saveBookmarks(bookmarks, true);
	}
}
