/*
 * Runnable posted to the Swing event thread that hands one fixed bookmark list to the owning
 * LauncherPreferences' listeners.
 */
package MelvaVo;

import java.util.List;

class BookmarksChangedNotifier implements Runnable 
{
	final List bookmarks;
	final LauncherPreferences owner;
	
	BookmarksChangedNotifier(LauncherPreferences preferences, List bookmarkList)
	{
		this.owner = preferences;
		this.bookmarks = bookmarkList;
	}

	public void run()
	{
		LauncherPreferences.fireBookmarksChanged(owner, bookmarks);
	}

}
