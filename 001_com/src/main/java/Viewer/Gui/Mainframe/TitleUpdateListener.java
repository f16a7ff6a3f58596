/*
 * Rebuilds and sets the frame's title each time the launcher bookmarks change; the changed list
 * itself is ignored.
 */
package Viewer.Gui.Mainframe;

import com.syrobex.viewer.launcher.BookmarkListListener;

import java.util.List;

class TitleUpdateListener
	implements BookmarkListListener
{				
	TitleUpdateListener(final ViewerFrame p1) {
		this.frame = p1;
	}
	
	@Override
	public void onBookmarksChanged(final List bookmarks) {
		this.frame.setTitle(this.frame.buildTitle());
	}
	
	final ViewerFrame frame;
}
